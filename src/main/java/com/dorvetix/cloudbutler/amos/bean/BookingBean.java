/*
 * Holds a list of bookings whose AppBookingList entries carry codes, mobile, amount, date, origin
 * and status as strings, plus detail lines typed as OrderBean's OrderDetail. Entries and detail
 * lines are both Serializable, so a whole booking can be serialized.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BookingBean {
	private ArrayList<AppBookingList> appBookingList;

	public ArrayList<AppBookingList> getAppBookingList() {
		return appBookingList;
	}

	public void setAppBookingList(ArrayList<AppBookingList> appBookingList) {
		this.appBookingList = appBookingList;
	}

	public static class AppBookingList implements Serializable {
		private String id, bookingCode, memberCode, mobile, totalAmount, bookingDate,
				bookingOriginal, bookingStatus;
		/**
		 * Shares the order detail type, so a field added to OrderDetail also appears in booking
		 * details.
		 */
		private ArrayList<OrderBean.OrderOrderList.OrderDetail> bookingDetail;

		public String getId() {
			return id;
		}

		public String getBookingCode() {
			return bookingCode;
		}

		public String getMemberCode() {
			return memberCode;
		}

		public String getMobile() {
			return mobile;
		}

		public String getTotalAmount() {
			return totalAmount;
		}

		public String getBookingDate() {
			return bookingDate;
		}

		public String getBookingOriginal() {
			return bookingOriginal;
		}

		public String getBookingStatus() {
			return bookingStatus;
		}

		public ArrayList<OrderBean.OrderOrderList.OrderDetail> getBookingDetail() {
			return bookingDetail;
		}
	}
}
