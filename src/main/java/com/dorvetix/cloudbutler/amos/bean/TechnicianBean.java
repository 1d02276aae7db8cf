/*
 * Holds a list of technician rows; every field and getter of a row is inherited from the member
 * row type it extends.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.util.ArrayList;

public class TechnicianBean {
	private ArrayList<AppTechnicianList> appTechnicianList;

	public ArrayList<AppTechnicianList> getAppTechnicianList() {
		return appTechnicianList;
	}

	// 技师行与会员行的字段相同：id、name、mobile、sortLetters
	public static class AppTechnicianList extends MemberBean.AppHhyStoreMemberList {
	}
}
