/*
 * Read-only holder of one store record under appHhyStore, with thirteen string fields covering
 * name, contacts, location, opening time, class and cover image.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.io.Serializable;

/**
 * Only the inner AppHhyStore implements Serializable; this wrapper does not.
 */
public class HhyStoreBean {
	private AppHhyStore appHhyStore;

	public AppHhyStore getAppHhyStore() {
		return appHhyStore;
	}

	public static class AppHhyStore implements Serializable {
		/**
		 * mobile, telephone and contactTelephone are three independent values; none is derived
		 * from another here.
		 */
		private String businessName, address, mobile, createTime, className, telephone,
				contactTelephone, district, province, openTime, companyClassId, locationCode,
				coverImgSrc;

		public String getBusinessName() {
			return businessName;
		}

		public String getAddress() {
			return address;
		}

		public String getMobile() {
			return mobile;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getClassName() {
			return className;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getContactTelephone() {
			return contactTelephone;
		}

		public String getDistrict() {
			return district;
		}

		public String getProvince() {
			return province;
		}

		public String getOpenTime() {
			return openTime;
		}

		public String getCompanyClassId() {
			return companyClassId;
		}

		public String getLocationCode() {
			return locationCode;
		}

		public String getCoverImgSrc() {
			return coverImgSrc;
		}
	}
}
