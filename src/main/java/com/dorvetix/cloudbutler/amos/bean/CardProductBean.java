package com.dorvetix.cloudbutler.amos.bean;

public class CardProductBean {
	private String pcid, pid, pName, times;

	public void setPcid(String pcid) {
		this.pcid = pcid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
}
