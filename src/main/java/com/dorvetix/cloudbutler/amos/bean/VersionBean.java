/*
 * Wraps one UpdateState record of version-update data: a version, an update state, an update URL
 * and an update version list, all kept and returned as plain strings with no conversion.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.io.Serializable;

public class VersionBean  implements Serializable{
	/**
	 * UpdateState is a non-static inner class, so each instance belongs to an enclosing
	 * VersionBean; the field stays null until setUpdateState is called.
	 */
	private UpdateState updateState;
	
	public UpdateState getUpdateState() {
		return updateState;
	}
	/**
	 * @param 版本升级的数据
	 */
	public void setUpdateState(UpdateState updateState) {
		this.updateState = updateState;
	}

	/**
	 * 版本升级的数据
	 * @ClassName: UpdateState 
	 */
	public class UpdateState{
		private String version;
		private String updateVersionState;
		private String updateUrl;
		/**
		 * A single string rather than a collection; nothing in this class splits or parses it.
		 */
		private String updateVersionList;
		
		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getUpdateVersionState() {
			return updateVersionState;
		}

		public void setUpdateVersionState(String updateVersionState) {
			this.updateVersionState = updateVersionState;
		}

		public String getUpdateUrl() {
			return updateUrl;
		}

		public void setUpdateUrl(String updateUrl) {
			this.updateUrl = updateUrl;
		}

		public String getUpdateVersionList() {
			return updateVersionList;
		}

		public void setUpdateVersionList(String updateVersionList) {
			this.updateVersionList = updateVersionList;
		}
	}
}
