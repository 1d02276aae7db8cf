/*
 * Holds a trading amount, a count and a received amount as strings, dividing the two amounts by
 * 100 when they are read, as the comments note for 分 to 元; the count is returned as stored.
 */
package com.dorvetix.cloudbutler.amos.bean;

public class TradingRecordCounBean {
	private String orderTotalAmount;
	private String tradingCount;
	private String realTotalAmount;
	/**
	 * @return 交易总金额，分->原
	 */
	public String getOrderTotalAmount() {
		// Has no null or empty guard: null throws NullPointerException and "" throws
		// NumberFormatException. Example: "12345" gives 123.45, returned as "123.45".
		return Double.valueOf(orderTotalAmount)/100+"";
	}
	/**
	 * @param 交易总金额，分->原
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
	 * @return 实收金额，分->元
	 */
	public String getRealTotalAmount() {
		// Null or empty yields "" instead of an exception; otherwise "500" becomes 5.0 and is
		// returned as "5.0".
		if (realTotalAmount!=null&&(!realTotalAmount.equals(""))) {
			return Double.valueOf(realTotalAmount)/100+"";
		}else {
			return "";
		}
	}
	/**
	 * @param 实收金额，分->原
	 */
	public void setRealTotalAmount(String realTotalAmount) {
		this.realTotalAmount = realTotalAmount;
	}
}
