/*
 * Holds a list of product class entries, each with three string fields read and written through
 * plain accessors.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductClassProNumBean implements Serializable{

	/**
	 * Stays null until setProductClassProNumList is called, so iterating the list of a bean that
	 * was never set throws NullPointerException.
	 */
	private ArrayList<ProductClassProNumList> productClassProNumList;
	/**
	 * Serializable like the bean, so a populated bean serializes with its elements.
	 */
	public class ProductClassProNumList implements Serializable {
		/**
		 * Kept as strings; pNum is neither parsed nor validated here.
		 */
		private String pNum,pcName,pcid;

		public String getpNum() {
			return pNum;
		}

		public void setpNum(String pNum) {
			this.pNum = pNum;
		}

		public String getPcName() {
			return pcName;
		}

		public void setPcName(String pcName) {
			this.pcName = pcName;
		}

		public String getPcid() {
			return pcid;
		}

		public void setPcid(String pcid) {
			this.pcid = pcid;
		}
	}

	public ArrayList<ProductClassProNumList> getProductClassProNumList() {
		return productClassProNumList;
	}

	public void setProductClassProNumList(ArrayList<ProductClassProNumList> productClassProNumList) {
		this.productClassProNumList = productClassProNumList;
	}
}
