/*
 * Read-only holder for one member under appHhyStoreMemberVo: id, name, mobile, birthday and sex,
 * all strings.
 */
package com.dorvetix.cloudbutler.amos.bean;

public class AppHhyStoreMemberVoBean {
	private AppHhyStoreMemberVo appHhyStoreMemberVo;

	public AppHhyStoreMemberVo getAppHhyStoreMemberVo() {
		return appHhyStoreMemberVo;
	}

	public static class AppHhyStoreMemberVo {
		/**
		 * With no setters or constructor, these fields are set only by reflection; birthday is not
		 * parsed here.
		 */
		private String id, name, mobile, birthday, sex;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getMobile() {
			return mobile;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getSex() {
			return sex;
		}
	}
}
