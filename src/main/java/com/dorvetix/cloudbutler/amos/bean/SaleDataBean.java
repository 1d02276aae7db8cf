/*
 * Wraps one set of sales figures: all-time, today's and yesterday's totals as text, plus breakdown
 * maps for each period. The three total getters parse the stored text, divide by 100 and return
 * text again, while the maps are handed back exactly as set, so their values are not scaled.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.io.Serializable;
import java.util.Map;

public class SaleDataBean implements Serializable{
	/**
	 * Null until setAppSaleData is called; AppSaleData is a non-static inner class, so instances
	 * come from an existing SaleDataBean.
	 */
	private AppSaleData appSaleData;

	public AppSaleData getAppSaleData() {
		return appSaleData;
	}

	public void setAppSaleData(AppSaleData appSaleData) {
		this.appSaleData = appSaleData;
	}

	/**
	 * Inner class, Serializable like its bean, so a populated SaleDataBean can be serialized.
	 */
	public class AppSaleData implements Serializable{
		 private String allsaleMap,todayAllsaleMap,yesterdayAllsaleMap;//总销售额
		 private Map<String, String> saleMap,serviceClassMap,todaySaleMap,
		 					todayServiceClassMap,yesterdaySaleMap,yesterdayServiceClassMap;//分类销售额
		 
		 //今日销售
		 public String getTodayAllsaleMap() {
		 	// E.g. a stored "12345" becomes 123.45 and is returned as "123.45"; a null or
		 	// non-numeric value throws from Double.valueOf instead of yielding a default.
		 	return Double.valueOf(todayAllsaleMap)/100+"";
		 }
		 public void setTodayAllsaleMap(String todayAllsaleMap) {
		 	this.todayAllsaleMap = todayAllsaleMap;
		 }
		 public Map<String, String> getTodaySaleMap() {
		 	return todaySaleMap;
		 }
		 public void setTodaySaleMap(Map<String, String> todaySaleMap) {
		 	this.todaySaleMap = todaySaleMap;
		 }
		 public Map<String, String> getTodayServiceClassMap() {
		 	return todayServiceClassMap;
		 }
		 public void setTodayServiceClassMap(Map<String, String> todayServiceClassMap) {
		 	this.todayServiceClassMap = todayServiceClassMap;
		 }
		 
		 //昨日销售
		 public String getYesterdayAllsaleMap() {
			// Same scaling as getTodayAllsaleMap, applied to the yesterday total.
			return Double.valueOf(yesterdayAllsaleMap)/100+"";
		 }
		 public void setYesterdayAllsaleMap(String yesterdayAllsaleMap) {
		 	this.yesterdayAllsaleMap = yesterdayAllsaleMap;
		 }
		 public Map<String, String> getYesterdaySaleMap() {
		 	return yesterdaySaleMap;
		 }
		 public void setYesterdaySaleMap(Map<String, String> yesterdaySaleMap) {
		 	this.yesterdaySaleMap = yesterdaySaleMap;
		 }
		 public Map<String, String> getYesterdayServiceClassMap() {
		 	return yesterdayServiceClassMap;
		 }
		 public void setYesterdayServiceClassMap(Map<String, String> yesterdayServiceClassMap) {
		 	this.yesterdayServiceClassMap = yesterdayServiceClassMap;
		 }
		 
		public String getAllsaleMap() {
			// Same scaling for the all-time total; "0" returns "0.0".
			return Double.valueOf(allsaleMap)/100+"";
		}
		public void setAllsaleMap(String allsaleMap) {
			this.allsaleMap = allsaleMap;
		}
		 public Map<String, String> getSaleMap() {
		 	return saleMap;
		 }
		 public void setSaleMap(Map<String, String> saleMap) {
		 	this.saleMap = saleMap;
		 }
		 public Map<String, String> getServiceClassMap() {
		 	return serviceClassMap;
		 }
		 public void setServiceClassMap(Map<String, String> serviceClassMap) {
		 	this.serviceClassMap = serviceClassMap;
		 }
	}
}
