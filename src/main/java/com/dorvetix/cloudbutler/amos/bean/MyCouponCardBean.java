/*
 * Carries a list of coupon card entries, each a set of string fields with plain accessors; only
 * the two cost getters transform data, dividing the stored number by 100 and returning the result
 * as text, while every setter stores its argument unchanged.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCouponCardBean implements Serializable{
	/**
	 * Null until setMyCouponCardList is called; the getter returns the stored list itself, so
	 * changes made through it show in the bean.
	 */
	private ArrayList<MyCouponCardList> myCouponCardList;

	public ArrayList<MyCouponCardList> getMyCouponCardList() {
		return myCouponCardList;
	}

	public void setMyCouponCardList(ArrayList<MyCouponCardList> myCouponCardList) {
		this.myCouponCardList = myCouponCardList;
	}
	/**
	 * Non-static inner class, so each entry is created from an enclosing MyCouponCardBean
	 * instance.
	 */
	public class MyCouponCardList implements Serializable{
		private String beginTime,endTime,codeId,cardType,leastCost,reduceCost,title,dateInfoBeginTimestamp,dateInfoEndTimestamp;

		public String getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getCodeId() {
			return codeId;
		}

		public void setCodeId(String codeId) {
			this.codeId = codeId;
		}

		public String getCardType() {
			return cardType;
		}

		public void setCardType(String cardType) {
			this.cardType = cardType;
		}

		public String getLeastCost() {
			// Parses the stored text as a double and divides by 100, e.g. "2500" gives "25.0" and
			// "5" gives "0.05"; a null field throws NullPointerException and non-numeric text
			// throws NumberFormatException.
			return Double.valueOf(leastCost)/100+"";
		}

		public void setLeastCost(String leastCost) {
			this.leastCost = leastCost;
		}

		public String getReduceCost() {
			// Same conversion as getLeastCost, applied to reduceCost.
			return Double.valueOf(reduceCost)/100+"";
		}

		public void setReduceCost(String reduceCost) {
			this.reduceCost = reduceCost;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDateInfoBeginTimestamp() {
			return dateInfoBeginTimestamp;
		}

		public void setDateInfoBeginTimestamp(String dateInfoBeginTimestamp) {
			this.dateInfoBeginTimestamp = dateInfoBeginTimestamp;
		}

		public String getDateInfoEndTimestamp() {
			return dateInfoEndTimestamp;
		}

		public void setDateInfoEndTimestamp(String dateInfoEndTimestamp) {
			this.dateInfoEndTimestamp = dateInfoEndTimestamp;
		}


	}

}
