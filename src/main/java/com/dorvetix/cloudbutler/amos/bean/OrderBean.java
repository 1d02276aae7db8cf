/*
 * Holds a list of orders; each OrderOrderList entry keeps ids, codes, member contact, amount,
 * arrival time, date, origin and status as strings, plus OrderDetail lines with product, price,
 * quantity, class, technician and cover image. Both entry types are Serializable, so a whole order
 * with its lines can be serialized.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBean {
	private ArrayList<OrderOrderList> orderOrderList;

	public ArrayList<OrderOrderList> getOrderOrderList() {
		return orderOrderList;
	}

	/**
	 * The list can be replaced as a whole; the entries themselves have only getters.
	 */
	public void setOrderOrderList(ArrayList<OrderOrderList> orderOrderList) {
		this.orderOrderList = orderOrderList;
	}

	public static class OrderOrderList implements Serializable {
		/**
		 * totalAmount is a string; no unit or format is applied here.
		 */
		private String orderId, orderCode, memberCode, mobile, name, smid, totalAmount,
				arriveStoreStartTime, orderDate, orderOriginal, orderStatus;
		/**
		 * Null unless set; no empty list is created.
		 */
		private ArrayList<OrderDetail> orderDetail;

		public String getOrderId() {
			return orderId;
		}

		public String getOrderCode() {
			return orderCode;
		}

		public String getMemberCode() {
			return memberCode;
		}

		public String getMobile() {
			return mobile;
		}

		public String getName() {
			return name;
		}

		public String getSmid() {
			return smid;
		}

		public String getTotalAmount() {
			return totalAmount;
		}

		public String getArriveStoreStartTime() {
			return arriveStoreStartTime;
		}

		public String getOrderDate() {
			return orderDate;
		}

		public String getOrderOriginal() {
			return orderOriginal;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public ArrayList<OrderDetail> getOrderDetail() {
			return orderDetail;
		}

		/**
		 * Also the detail type in BookingBean, so a field added here appears in booking details
		 * too.
		 */
		public static class OrderDetail implements Serializable {
			/**
			 * productPrice and productQty stay strings; a line total needs both parsed first.
			 */
			private String oid, pid, productName, productPrice, productQty, productClassId, tid,
					technicianName, coverImgSrc;

			public String getOid() {
				return oid;
			}

			public String getPid() {
				return pid;
			}

			public String getProductName() {
				return productName;
			}

			public String getProductPrice() {
				return productPrice;
			}

			public String getProductQty() {
				return productQty;
			}

			public String getProductClassId() {
				return productClassId;
			}

			public String getTid() {
				return tid;
			}

			public String getTechnicianName() {
				return technicianName;
			}

			public String getCoverImgSrc() {
				return coverImgSrc;
			}
		}
	}
}
