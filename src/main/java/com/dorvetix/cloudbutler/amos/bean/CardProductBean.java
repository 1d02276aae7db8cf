/*
 * Mutable Serializable record for a card product: pcid, pid, pName and times, all strings, each
 * with a getter and a setter.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.io.Serializable;

public class CardProductBean implements Serializable {
	private String pcid, pid, pName, times;

	public String getPcid() {
		return pcid;
	}

	public void setPcid(String pcid) {
		this.pcid = pcid;
	}

	public String getPid() {
		return pid;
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
