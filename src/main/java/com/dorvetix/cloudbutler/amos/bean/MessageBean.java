/*
 * Read-only holder of message records nested under appMessage, each with a creation time and
 * content as strings.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.util.ArrayList;

public class MessageBean {
	private AppMessage appMessage;

	public AppMessage getAppMessage() {
		return appMessage;
	}

	public static class AppMessage {
		/**
		 * Null unless set; no empty list is created.
		 */
		private ArrayList<AppPushRecodeList> appPushRecodeList;

		public ArrayList<AppPushRecodeList> getAppPushRecodeList() {
			return appPushRecodeList;
		}

		public static class AppPushRecodeList {
			private String createTime, content;

			public String getCreateTime() {
				return createTime;
			}

			public String getContent() {
				return content;
			}
		}
	}
}
