/*
 * Holds one account under the account field, with ids cid, sid and caid, a login flag, a username
 * and a password, all strings with getters and setters.
 */
package com.dorvetix.cloudbutler.amos.bean;

public class AccountBean {
	/**
	 * The wrapper has only a getter and no constructor, so account stays null unless it is filled
	 * reflectively.
	 */
	private Account account;

	public Account getAccount() {
		return account;
	}

	public static class Account {
		private String cid;
		private String sid;
		private String caid;
		/**
		 * A String rather than a boolean, so callers compare its text.
		 */
		private String isLogin;
		private String username;
		private String pwd;

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getSid() {
			return sid;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

		public String getCaid() {
			return caid;
		}

		public void setCaid(String caid) {
			this.caid = caid;
		}

		public String getIsLogin() {
			return isLogin;
		}

		public void setIsLogin(String isLogin) {
			this.isLogin = isLogin;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
	}
}
