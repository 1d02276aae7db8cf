/*
 * Read-only detail record for one technician: twelve string fields, from name to headimgurl, plus
 * a product list whose entries expose only a name.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.util.List;

public class AppTechnicianDetailBean {
	private AppTechnicianDetail appTechnicianDetail;

	public AppTechnicianDetail getAppTechnicianDetail() {
		return appTechnicianDetail;
	}

	public static class AppTechnicianDetail {
		/**
		 * Numeric-looking values such as workingYears are strings too, so any arithmetic needs
		 * parsing first.
		 */
		private String name, title, mobile, createTime, place, businessName, workingYears,
				idCardNumber, privilege, remark, sex, headimgurl;
		/**
		 * Null unless set; the class creates no empty list.
		 */
		private List<ProductList> productList;

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		public String getMobile() {
			return mobile;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getPlace() {
			return place;
		}

		public String getBusinessName() {
			return businessName;
		}

		public String getWorkingYears() {
			return workingYears;
		}

		public String getIdCardNumber() {
			return idCardNumber;
		}

		public String getPrivilege() {
			return privilege;
		}

		public String getRemark() {
			return remark;
		}

		public String getSex() {
			return sex;
		}

		public String getHeadimgurl() {
			return headimgurl;
		}

		public List<ProductList> getProductList() {
			return productList;
		}

		public static class ProductList {
			private String pName;

			/**
			 * The getter keeps the field's lowercase p in its name, getpName.
			 */
			public String getpName() {
				return pName;
			}
		}
	}
}
