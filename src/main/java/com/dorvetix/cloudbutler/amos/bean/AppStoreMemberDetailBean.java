/*
 * Read-only holder for a member's detail: name, member code, mobile, head image URL and a list of
 * tracking records, each with a creation time and content string.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.util.List;

public class AppStoreMemberDetailBean {
	private AppStoreMemberDetail appStoreMemberDetail;

	public AppStoreMemberDetail getAppStoreMemberDetail() {
		return appStoreMemberDetail;
	}

	public static class AppStoreMemberDetail {
		private String name, memberCode, mobile, headimgurl;
		/**
		 * Null unless set; the class creates no empty list.
		 */
		private List<HhyStoreMemberTrackingList> hhyStoreMemberTrackingList;

		public String getName() {
			return name;
		}

		public String getMemberCode() {
			return memberCode;
		}

		public String getMobile() {
			return mobile;
		}

		public String getHeadimgurl() {
			return headimgurl;
		}

		public List<HhyStoreMemberTrackingList> getHhyStoreMemberTrackingList() {
			return hhyStoreMemberTrackingList;
		}

		public static class HhyStoreMemberTrackingList {
			/**
			 * Both stay strings; createTime is not parsed here.
			 */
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
