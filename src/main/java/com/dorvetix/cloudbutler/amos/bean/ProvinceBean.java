/*
 * Holds three location lists, for provinces, cities and districts, that share one entry type; the
 * bean only stores and returns them, with no filtering or linking between the lists.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceBean implements Serializable{
	/**
	 * All three lists start null and are set independently, so filling one leaves the others null;
	 * entries are a non-static inner class, so each needs an enclosing ProvinceBean to be created.
	 */
	private ArrayList<ProvinceList> cityList,districtList,provinceList;

	public ArrayList<ProvinceList> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(ArrayList<ProvinceList> districtList) {
		this.districtList = districtList;
	}

	public ArrayList<ProvinceList> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<ProvinceList> cityList) {
		this.cityList = cityList;
	}

	public ArrayList<ProvinceList> getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(ArrayList<ProvinceList> provinceList) {
		this.provinceList = provinceList;
	}
	
	/**
	 * Serializable like the bean that holds it, so a bean with non-empty lists serializes.
	 */
	public class ProvinceList implements Serializable {
		/**
		 * Every value, sortNo included, is a string, so ordering by sortNo as text puts "10"
		 * before "9".
		 */
		private String locationCode,locationNameCn,locationNameEn,parentCode,
		pyCode,sortNo;

		public String getLocationCode() {
			return locationCode;
		}

		public void setLocationCode(String locationCode) {
			this.locationCode = locationCode;
		}

		public String getLocationNameCn() {
			return locationNameCn;
		}

		public void setLocationNameCn(String locationNameCn) {
			this.locationNameCn = locationNameCn;
		}

		public String getLocationNameEn() {
			return locationNameEn;
		}

		public void setLocationNameEn(String locationNameEn) {
			this.locationNameEn = locationNameEn;
		}

		public String getParentCode() {
			return parentCode;
		}

		public void setParentCode(String parentCode) {
			this.parentCode = parentCode;
		}

		public String getPyCode() {
			return pyCode;
		}

		public void setPyCode(String pyCode) {
			this.pyCode = pyCode;
		}

		public String getSortNo() {
			return sortNo;
		}

		public void setSortNo(String sortNo) {
			this.sortNo = sortNo;
		}
	}


}
