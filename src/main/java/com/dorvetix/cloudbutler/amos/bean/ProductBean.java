/*
 * Read-only holder for a product response: one store summary, a list of product rows and a single
 * product detail that reuses the row type. No field is assigned anywhere in this file, so every
 * getter hands back whatever value the field already holds, which may be null.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.util.ArrayList;

public class ProductBean {
	private AppHhyStore appHhyStore;
	/**
	 * Each element has the same shape as productDetail below, so code that renders a list row can
	 * also render the detail.
	 */
	private ArrayList<AppProductList> appProductList;
	private AppProductList productDetail;

	public AppHhyStore getAppHhyStore() {
		return appHhyStore;
	}

	public ArrayList<AppProductList> getAppProductList() {
		return appProductList;
	}

	public AppProductList getProductDetail() {
		return productDetail;
	}

	public static class AppHhyStore {
		private String branchName, coverImgSrc;

		public String getBranchName() {
			return branchName;
		}

		public String getCoverImgSrc() {
			return coverImgSrc;
		}
	}

	/**
	 * Every value is kept as a String, including price, salesTotal and duration, so callers must
	 * parse them before doing arithmetic. imageSeq may be null as well as empty.
	 */
	public static class AppProductList {
		private String id, productName, price, createTime, salesTotal, coverImgSrc, classId,
				sName, duration, pcName, description, detail;
		private String[] imageSeq;

		public String getId() {
			return id;
		}

		public String getProductName() {
			return productName;
		}

		public String getPrice() {
			return price;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getSalesTotal() {
			return salesTotal;
		}

		public String getCoverImgSrc() {
			return coverImgSrc;
		}

		public String getClassId() {
			return classId;
		}

		/**
		 * The lowercase s after get comes from the field name sName.
		 */
		public String getsName() {
			return sName;
		}

		public String getDuration() {
			return duration;
		}

		public String getPcName() {
			return pcName;
		}

		public String getDescription() {
			return description;
		}

		public String getDetail() {
			return detail;
		}

		public String[] getImageSeq() {
			return imageSeq;
		}
	}
}
