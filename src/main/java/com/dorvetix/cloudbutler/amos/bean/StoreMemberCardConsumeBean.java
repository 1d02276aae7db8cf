/*
 * Models a response envelope with code, msg, transferData and a data object that holds a list of
 * consumption records for store member cards. Each record is a flat set of string fields; the only
 * getter that does more than return its field is getConsumeAmount, which passes the stored amount
 * through Tool.except. Every level starts null and is filled through setters.
 */
package com.dorvetix.cloudbutler.amos.bean;

import com.dorvetix.cloudbutler.utils.Tool;

import java.io.Serializable;
import java.util.List;

/**
 * Same envelope shape as StoreMemberCardBean but a separate type, so the two are not
 * interchangeable.
 */
public class StoreMemberCardConsumeBean implements Serializable{
	private String code;
	private DataEntity data;
	private String msg;
	private String transferData;

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTransferData(String transferData) {
		this.transferData = transferData;
	}

	public String getCode() {
		return code;
	}

	public DataEntity getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public String getTransferData() {
		return transferData;
	}

	/**
	 * Static nested class, creatable without an enclosing bean; its list is null until set and is
	 * returned as stored.
	 */
	public static class DataEntity implements Serializable {
		private List<StoreMemberCardConsumeListEntity> storeMemberCardConsumeList;

		public void setStoreMemberCardConsumeList(List<StoreMemberCardConsumeListEntity> storeMemberCardConsumeList) {
			this.storeMemberCardConsumeList = storeMemberCardConsumeList;
		}

		public List<StoreMemberCardConsumeListEntity> getStoreMemberCardConsumeList() {
			return storeMemberCardConsumeList;
		}


		/**
		 * One consumption record; identifiers such as cid, sid, smid and smCardId are plain
		 * strings with no cross-checks between them.
		 */
		public static class StoreMemberCardConsumeListEntity implements Serializable {
			private String cardName;
			private String cardNumber;
			private String cid;
			private String consumeAmount;
			private String consumeDatetime;
			/**
			 * consumeType and consumeTypeStr are set independently; neither is derived from the
			 * other here.
			 */
			private String consumeType;
			private String consumeTypeStr;
			private String id;
			private String memberName;
			private String mobile;
			private String sid;
			private String smCardId;
			private String smid;

			public void setCardName(String cardName) {
				this.cardName = cardName;
			}

			public void setCardNumber(String cardNumber) {
				this.cardNumber = cardNumber;
			}

			public void setCid(String cid) {
				this.cid = cid;
			}

			public void setConsumeAmount(String consumeAmount) {
				this.consumeAmount = consumeAmount;
			}

			public void setConsumeDatetime(String consumeDatetime) {
				this.consumeDatetime = consumeDatetime;
			}

			public void setConsumeType(String consumeType) {
				this.consumeType = consumeType;
			}

			public void setConsumeTypeStr(String consumeTypeStr) {
				this.consumeTypeStr = consumeTypeStr;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setMemberName(String memberName) {
				this.memberName = memberName;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public void setSid(String sid) {
				this.sid = sid;
			}

			public void setSmCardId(String smCardId) {
				this.smCardId = smCardId;
			}

			public void setSmid(String smid) {
				this.smid = smid;
			}

			public String getCardName() {
				return cardName;
			}

			public String getCardNumber() {
				return cardNumber;
			}

			public String getCid() {
				return cid;
			}

			/**
			 * Returns Tool.except applied to the stored amount rather than the raw field, while
			 * the setter stores the text unchanged, so a value read back may differ from the one
			 * set.
			 */
			public String getConsumeAmount() {
				return Tool.except(consumeAmount);
			}

			public String getConsumeDatetime() {
				return consumeDatetime;
			}

			public String getConsumeType() {
				return consumeType;
			}

			public String getConsumeTypeStr() {
				return consumeTypeStr;
			}

			public String getId() {
				return id;
			}

			public String getMemberName() {
				return memberName;
			}

			public String getMobile() {
				return mobile;
			}

			public String getSid() {
				return sid;
			}

			public String getSmCardId() {
				return smCardId;
			}

			public String getSmid() {
				return smid;
			}

		}
	}
}
