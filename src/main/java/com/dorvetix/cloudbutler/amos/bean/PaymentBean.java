/*
 * Holds one trading record id as a string, set and read through a plain getter and setter.
 */
package com.dorvetix.cloudbutler.amos.bean;

public class PaymentBean {
	private String tradingRecordId;

	public String getTradingRecordId() {
		return tradingRecordId;
	}

	public void setTradingRecordId(String tradingRecordId) {
		this.tradingRecordId = tradingRecordId;
	}
}
