/*
 * Holds the member list; each entry has id, name, mobile and a sortLetters string.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.util.ArrayList;

public class MemberBean {
	private ArrayList<AppHhyStoreMemberList> appHhyStoreMemberList;

	public ArrayList<AppHhyStoreMemberList> getAppHhyStoreMemberList() {
		return appHhyStoreMemberList;
	}

	public static class AppHhyStoreMemberList {
		private String id, name, mobile, sortLetters;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getMobile() {
			return mobile;
		}

		public String getSortLetters() {
			return sortLetters;
		}

		/**
		 * This is the only setter, so sortLetters can be set after loading; MemberAdapter groups
		 * rows by it and indexes sections by its first character.
		 */
		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}
	}
}
