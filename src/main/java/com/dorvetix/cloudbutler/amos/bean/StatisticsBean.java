/*
 * Holds two counts as strings, returned exactly as set with no parsing or defaulting; each is null
 * until its setter runs.
 */
package com.dorvetix.cloudbutler.amos.bean;

public class StatisticsBean {
	private String toBePaidCount;
	private String immediatelyArriveStoreCount;

	public String getToBePaidCount() {
		return toBePaidCount;
	}

	public void setToBePaidCount(String toBePaidCount) {
		this.toBePaidCount = toBePaidCount;
	}

	public String getImmediatelyArriveStoreCount() {
		return immediatelyArriveStoreCount;
	}

	public void setImmediatelyArriveStoreCount(String immediatelyArriveStoreCount) {
		this.immediatelyArriveStoreCount = immediatelyArriveStoreCount;
	}

}
