package com.dorvetix.cloudbutler.amos.bean;

import java.util.ArrayList;

public class TechnicianBean {
	private ArrayList<AppTechnicianList> appTechnicianList;

	public ArrayList<AppTechnicianList> getAppTechnicianList() {
		return appTechnicianList;
	}

	public static class AppTechnicianList {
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

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}
	}
}
