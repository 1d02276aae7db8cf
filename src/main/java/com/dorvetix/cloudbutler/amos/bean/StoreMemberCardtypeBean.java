/*
 * Holds either a list of member card types or a single card type, depending on which field the
 * response filled. The three money getters convert from cents to yuan through Tool.except; the
 * other getters return the stored text unchanged.
 */
package com.dorvetix.cloudbutler.amos.bean;

import com.dorvetix.cloudbutler.utils.Tool;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreMemberCardtypeBean {
	private ArrayList<StoreMemberCardtypeList> storeMemberCardtypeList;
	private StoreMemberCardtypeList storeMemberCardtype;

	public ArrayList<StoreMemberCardtypeList> getStoreMemberCardtypeList() {
		return storeMemberCardtypeList;
	}

	public StoreMemberCardtypeList getStoreMemberCardtype() {
		return storeMemberCardtype;
	}

	/**
	 * Implementing Serializable lets a row be written with Java serialization, but only if every
	 * CardProductBean in cardtypePackagecardList is serializable too.
	 */
	public static class StoreMemberCardtypeList implements Serializable {
		private String id, cardName, cardType, cardAmount, rechargeAmount, giftAmount, discount,
				dateInfo;
		private ArrayList<CardProductBean> cardtypePackagecardList;

		public String getId() {
			return id;
		}

		public String getCardName() {
			return cardName;
		}

		public String getCardType() {
			return cardType;
		}

		/**
		 * The stored value is in cents and is returned in yuan with trailing zeros removed, e.g.
		 * "1250" becomes "12.5" and "1200" becomes "12". A null field throws because except calls
		 * trim, and non-numeric text throws NumberFormatException.
		 */
		public String getCardAmount() {
			return Tool.except(cardAmount);
		}

		public String getRechargeAmount() {
			return Tool.except(rechargeAmount);
		}

		public String getGiftAmount() {
			return Tool.except(giftAmount);
		}

		/**
		 * Unlike the amounts, discount is returned raw and is not converted.
		 */
		public String getDiscount() {
			return discount;
		}

		public String getDateInfo() {
			return dateInfo;
		}

		public ArrayList<CardProductBean> getCardtypePackagecardList() {
			return cardtypePackagecardList;
		}
	}
}
