/*
 * Read-only holder of coupon cards nested under selectState; each card keeps id, title,
 * description, begin and end timestamps and a logo URL as strings.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.util.ArrayList;

public class CouponCardBean {
	private SelectState selectState;

	public SelectState getSelectState() {
		return selectState;
	}

	public static class SelectState {
		/**
		 * Null unless set; no empty list is created.
		 */
		private ArrayList<HhyCouponCardList> hhyCouponCardList;

		public ArrayList<HhyCouponCardList> getHhyCouponCardList() {
			return hhyCouponCardList;
		}

		public static class HhyCouponCardList {
			/**
			 * The timestamps stay strings, so they must be parsed before any date comparison.
			 */
			private String id, title, description, dateInfoBeginTimestamp, dateInfoEndTimestamp,
					logoUrl;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getDescription() {
				return description;
			}

			public String getDateInfoBeginTimestamp() {
				return dateInfoBeginTimestamp;
			}

			public String getDateInfoEndTimestamp() {
				return dateInfoEndTimestamp;
			}

			public String getLogoUrl() {
				return logoUrl;
			}
		}
	}
}
