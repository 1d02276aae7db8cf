/*
 * Holds today's figures and overall figures side by side, each as an amount, a received amount, a
 * count and a list of per-payment breakdowns. Amount getters, including those of PaymentSummary,
 * parse the stored string, divide by 100 and return the double as text; counts, payment names and
 * lists are returned as stored. No getter here guards against null or empty, so every amount field
 * must be set to a numeric string before it is read.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TradingTotalSummaryBean implements Serializable{
	private String todayOrderTotalAmount;
	private String todayTradingCount;
	private String todayRealTotalAmount;
	/**
	 * Today's breakdown is kept in a separate list from the overall breakdown in paymentSummary,
	 * and the two lists are never merged.
	 */
	private ArrayList<PaymentSummary> todayPaymentSummary;
	private String orderTotalAmount;
	private String tradingCount;
	private String realTotalAmount;
	/**
	 * PaymentSummary is a non-static inner class, so each element is tied to an enclosing
	 * TradingTotalSummaryBean instance.
	 */
	private ArrayList<PaymentSummary> paymentSummary;
	/**
	 * @return 今日交易总金额，分->元
	 */
	public String getTodayOrderTotalAmount() {
		// Parses with Double.valueOf, so null throws NullPointerException and "" or non-numeric
		// text throws NumberFormatException. Example: "2050" gives 20.5, returned as "20.5".
		return Double.valueOf(todayOrderTotalAmount)/100+"";
	}
	/**
	 * @param 今日交易总金额，分->元
	 */
	public void setTodayOrderTotalAmount(String todayOrderTotalAmount) {
		this.todayOrderTotalAmount = todayOrderTotalAmount;
	}
	/**
	 * @return 今日交易总笔数
	 */
	public String getTodayTradingCount() {
		return todayTradingCount;
	}
	/**
	 * @param 今日交易总笔数
	 */
	public void setTodayTradingCount(String todayTradingCount) {
		this.todayTradingCount = todayTradingCount;
	}
	/**
	 * @return 今日实收金额，分->元
	 */
	public String getTodayRealTotalAmount() {
		// Same conversion and failure cases as getTodayOrderTotalAmount; "100" gives "1.0",
		// because the result is the text of a double.
		return Double.valueOf(todayRealTotalAmount)/100+"";
	}
	/**
	 * @param 今日实收金额，分->元
	 */
	public void setTodayRealTotalAmount(String todayRealTotalAmount) {
		this.todayRealTotalAmount = todayRealTotalAmount;
	}
	/**
	 * @return 今日各支付方式统计
	 */
	public ArrayList<PaymentSummary> getTodayPaymentSummary() {
		return todayPaymentSummary;
	}
	/**
	 * @param 今日各支付方式统计
	 */
	public void setTodayPaymentSummary(ArrayList<PaymentSummary> todayPaymentSummary) {
		this.todayPaymentSummary = todayPaymentSummary;
	}
	/**
	 * @return 交易总金额,分->元
	 */
	public String getOrderTotalAmount() {
		return Double.valueOf(orderTotalAmount)/100+"";
	}
	/**
	 * @param 交易总金额,分->元
	 */
	public void setOrderTotalAmount(String orderTotalAmount) {
		this.orderTotalAmount = orderTotalAmount;
	}
	/**
	 * @return 交易总笔数
	 */
	public String getTradingCount() {
		return tradingCount;
	}
	/**
	 * @param 交易总笔数
	 */
	public void setTradingCount(String tradingCount) {
		this.tradingCount = tradingCount;
	}
	/**
	 * @return 实收总金额,分->元
	 */
	public String getRealTotalAmount() {
		// Same conversion as the other amounts; "0" gives "0.0", not "0".
		return Double.valueOf(realTotalAmount)/100+"";
	}
	/**
	 * @param 实收总金额,分->元
	 */
	public void setRealTotalAmount(String realTotalAmount) {
		this.realTotalAmount = realTotalAmount;
	}
	/**
	 * @return 各支付方式统计
	 */
	public ArrayList<PaymentSummary> getPaymentSummary() {
		return paymentSummary;
	}
	/**
	 * @param 各支付方式统计
	 */
	public void setPaymentSummary(ArrayList<PaymentSummary> paymentSummary) {
		this.paymentSummary = paymentSummary;
	}
	/**
	 * @ClassName: PaymentSummary 
	 * @Description:各支付方式统计 
	 */
	public class PaymentSummary implements Serializable{
		/**
		 *支付方式 
		 */
		public String payment;
		/**
		 * 交易总金额
		 */
		public String paymentOrderTotalAmount;
		/**
		 * 实收金额
		 */
		public String paymentRealTotalAmount;
		/**
		 * 交易总笔数
		 */
		public String paymentTradingCount;
		/**
		 * @return 支付方式
		 */
		public String getPayment() {
			return payment;
		}
		/**
		 * @param 支付方式
		 */
		public void setPayment(String payment) {
			this.payment = payment;
		}
		/**
		 * @return 交易总金额,分->元
		 */
		public String getPaymentOrderTotalAmount() {
			// Divides by 100 on read like the outer amounts, but the field is public, so code that
			// reads it directly gets the raw, unconverted string.
			return Double.valueOf(paymentOrderTotalAmount)/100+"";
		}
		/**
		 * @param 交易总金额
		 */
		public void setPaymentOrderTotalAmount(String paymentOrderTotalAmount) {
			this.paymentOrderTotalAmount = paymentOrderTotalAmount;
		}
		/**
		 * @return 实收金额,分->元
		 */
		public String getPaymentRealTotalAmount() {
			return Double.valueOf(paymentRealTotalAmount)/100+"";
		}
		/**
		 * @param 实收金额
		 */
		public void setPaymentRealTotalAmount(String paymentRealTotalAmount) {
			this.paymentRealTotalAmount = paymentRealTotalAmount;
		}
		/**
		 * @return 交易总笔数
		 */
		public String getPaymentTradingCount() {
			// Returned as stored, with no scaling, unlike the two amount getters.
			return paymentTradingCount;
		}
		/**
		 * @param 交易总笔数
		 */
		public void setPaymentTradingCount(String paymentTradingCount) {
			this.paymentTradingCount = paymentTradingCount;
		}
	}
}
