/*
 * Holds a list of trading records, each with an id, a number, a creation time and a received
 * amount stored in cents.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.util.ArrayList;

public class TradingRecordBean {
	private ArrayList<TradingRecordList> tradingRecordList;

	public ArrayList<TradingRecordList> getTradingRecordList() {
		return tradingRecordList;
	}

	public static class TradingRecordList {
		private String id, tradingNumber, createTime, realAmount;

		public String getId() {
			return id;
		}

		public String getTradingNumber() {
			return tradingNumber;
		}

		public String getCreateTime() {
			return createTime;
		}

		/**
		 * @return 实收金额，分->元
		 */
		public String getRealAmount() {
			// Plain double division, so "1250" gives "12.5" and "100" gives "1.0", which keeps a
			// trailing .0 that Tool.except would drop. A null or non-numeric realAmount throws.
			return Double.valueOf(realAmount) / 100 + "";
		}
	}
}
