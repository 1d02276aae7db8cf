/*
 * Holds one trading record detail. The two amount getters turn cents into yuan with double
 * division; every other getter returns its stored text unchanged.
 */
package com.dorvetix.cloudbutler.amos.bean;

public class TradingRecordDetailBean {
	private TradingRecordDetail tradingRecordDetail;

	public TradingRecordDetail getTradingRecordDetail() {
		return tradingRecordDetail;
	}

	public static class TradingRecordDetail {
		private String realAmount, orderAmount, payment, orderCode, createTime, createUser,
				payStatus;

		/**
		 * @return 实收金额，分->元
		 */
		public String getRealAmount() {
			return Double.valueOf(realAmount) / 100 + "";
		}

		/**
		 * @return 原金额，分->元
		 */
		public String getOrderAmount() {
			// Same conversion as getRealAmount, e.g. "500" yields "5.0". A null orderAmount throws
			// NullPointerException from Double.valueOf.
			return Double.valueOf(orderAmount) / 100 + "";
		}

		/**
		 * payment and payStatus come back as raw text with no mapping to labels.
		 */
		public String getPayment() {
			return payment;
		}

		public String getOrderCode() {
			return orderCode;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getCreateUser() {
			return createUser;
		}

		public String getPayStatus() {
			return payStatus;
		}
	}
}
