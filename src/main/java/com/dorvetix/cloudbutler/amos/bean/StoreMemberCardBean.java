/*
 * Models a response envelope with code, msg, transferData and a data object, whose nested static
 * classes hold one store member, that member's cards, and for each card a list of package items.
 * Nesting runs StoreMemberCardBean to DataEntity to AppHhyStoreMemberVoEntity to
 * AppStoreMemberCardVoListEntity to CardPackagecardList, and every level starts null until set.
 * Most getters return stored text unchanged; the card's balance getter divides by 100, and its
 * cardAmount and rechargeAmount getters pass the stored value through Tool.except rather than
 * returning the field directly.
 */
package com.dorvetix.cloudbutler.amos.bean;

import com.dorvetix.cloudbutler.utils.Tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The four fields are independent; nothing here checks code before data is read, so data can be
 * null whatever code holds.
 */
public class StoreMemberCardBean implements Serializable{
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
	 * Static nested class, so unlike the inner list classes in the other beans it can be created
	 * without an enclosing bean.
	 */
	public static class DataEntity implements Serializable {
		private AppHhyStoreMemberVoEntity appHhyStoreMemberVo;

		public void setAppHhyStoreMemberVo(AppHhyStoreMemberVoEntity appHhyStoreMemberVo) {
			this.appHhyStoreMemberVo = appHhyStoreMemberVo;
		}

		public AppHhyStoreMemberVoEntity getAppHhyStoreMemberVo() {
			return appHhyStoreMemberVo;
		}

		/**
		 * One store member's profile fields plus that member's cards; every field is a string
		 * except the card list, and none is validated.
		 */
		public static class AppHhyStoreMemberVoEntity implements Serializable {
			private String birthday;
			private String cardTypeStr;
			private String cid;
			private String headimgurl;
			private String id;
			private String memberCode;
			private String mobile;
			private String name;
			private String pyName;
			private String remark;
			private String sex;
			private String sid;
			private String uid;
			/**
			 * Declared as List here, while each card's package list is an ArrayList; null until
			 * set.
			 */
			private List<AppStoreMemberCardVoListEntity> appStoreMemberCardVoList;

			public void setBirthday(String birthday) {
				this.birthday = birthday;
			}

			public void setCardTypeStr(String cardTypeStr) {
				this.cardTypeStr = cardTypeStr;
			}

			public void setCid(String cid) {
				this.cid = cid;
			}

			public void setHeadimgurl(String headimgurl) {
				this.headimgurl = headimgurl;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setMemberCode(String memberCode) {
				this.memberCode = memberCode;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setPyName(String pyName) {
				this.pyName = pyName;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}

			public void setSid(String sid) {
				this.sid = sid;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			public void setAppStoreMemberCardVoList(List<AppStoreMemberCardVoListEntity> appStoreMemberCardVoList) {
				this.appStoreMemberCardVoList = appStoreMemberCardVoList;
			}

			public String getBirthday() {
				return birthday;
			}

			public String getCardTypeStr() {
				return cardTypeStr;
			}

			public String getCid() {
				return cid;
			}

			public String getHeadimgurl() {
				return headimgurl;
			}

			public String getId() {
				return id;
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

			public String getPyName() {
				return pyName;
			}

			public String getRemark() {
				return remark;
			}

			public String getSex() {
				return sex;
			}

			public String getSid() {
				return sid;
			}

			public String getUid() {
				return uid;
			}

			public List<AppStoreMemberCardVoListEntity> getAppStoreMemberCardVoList() {
				return appStoreMemberCardVoList;
			}

			/**
			 * One card of the member; amounts and dates arrive as strings, and only three getters
			 * convert what they return.
			 */
			public static class AppStoreMemberCardVoListEntity implements Serializable {
				private String availableEndtime;
				private String availableStarttime;
				private String availableState;
				private String balance;
				private String cardName;
				private String cardNumber;
				private String cardType;
				private String createCardDatatime;
				private String customImgUrl;
				private String discount;
				private String id;
				private String payment;
				/**
				 * dateInfo and dataInfo are two separate fields with their own accessors; setting
				 * one leaves the other unchanged.
				 */
				private String smCardtypeId,dateInfo,dataInfo,cardAmount,rechargeAmount;
				/**
				 * Null until set; the getter returns the stored list itself.
				 */
				private ArrayList<CardPackagecardList> cardPackagecardList;
			
				
				

				/**
				 * The accessors are spelled Rechare while the field is rechargeAmount, so the
				 * JavaBeans property these accessors expose is rechareAmount; the value read is
				 * Tool.except applied to the stored field, not the field itself.
				 */
				public String getRechareAmount() {
					return Tool.except(rechargeAmount);
				}

				/**
				 * Stores the argument unchanged; conversion happens only on read.
				 */
				public void setRechareAmount(String rechareAmount) {
					this.rechargeAmount = rechareAmount;
				}

				public String getDateInfo() {
					return dateInfo;
				}

				public void setDateInfo(String dateInfo) {
					this.dateInfo = dateInfo;
				}

				public ArrayList<CardPackagecardList> getCardPackagecardList() {
					return cardPackagecardList;
				}

				public void setCardPackagecardList(ArrayList<CardPackagecardList> cardPackagecardList) {
					this.cardPackagecardList = cardPackagecardList;
				}

				/**
				 * Passes cardAmount through the same Tool.except call as the recharge amount,
				 * unlike balance, which is divided by 100 inline.
				 */
				public String getCardAmount() {
					return Tool.except(cardAmount);
				}

				public void setCardAmount(String cardAmount) {
					this.cardAmount = cardAmount;
				}

				public String getDataInfo() {
					return dataInfo;
				}

				public void setDataInfo(String dataInfo) {
					this.dataInfo = dataInfo;
				}

				public void setAvailableEndtime(String availableEndtime) {
					this.availableEndtime = availableEndtime;
				}

				public void setAvailableStarttime(String availableStarttime) {
					this.availableStarttime = availableStarttime;
				}

				public void setAvailableState(String availableState) {
					this.availableState = availableState;
				}

				public void setBalance(String balance) {
					this.balance = balance;
				}

				public void setCardName(String cardName) {
					this.cardName = cardName;
				}

				public void setCardNumber(String cardNumber) {
					this.cardNumber = cardNumber;
				}

				public void setCardType(String cardType) {
					this.cardType = cardType;
				}

				public void setCreateCardDatatime(String createCardDatatime) {
					this.createCardDatatime = createCardDatatime;
				}

				public void setCustomImgUrl(String customImgUrl) {
					this.customImgUrl = customImgUrl;
				}

				public void setDiscount(String discount) {
					this.discount = discount;
				}

				public void setId(String id) {
					this.id = id;
				}

				public void setPayment(String payment) {
					this.payment = payment;
				}

				public void setSmCardtypeId(String smCardtypeId) {
					this.smCardtypeId = smCardtypeId;
				}

				public String getAvailableEndtime() {
					return availableEndtime;
				}

				public String getAvailableStarttime() {
					return availableStarttime;
				}

				public String getAvailableState() {
					return availableState;
				}

				/**
				 * Parses balance as a double and divides by 100, e.g. "9950" gives "99.5"; a null
				 * or non-numeric balance throws from Double.valueOf.
				 */
				public String getBalance() {
					return Double.valueOf(balance)/100+"";
				}

				public String getCardName() {
					return cardName;
				}

				public String getCardNumber() {
					return cardNumber;
				}

				public String getCardType() {
					return cardType;
				}

				public String getCreateCardDatatime() {
					return createCardDatatime;
				}

				public String getCustomImgUrl() {
					return customImgUrl;
				}

				public String getDiscount() {
					return discount;
				}

				public String getId() {
					return id;
				}

				public String getPayment() {
					return payment;
				}

				public String getSmCardtypeId() {
					return smCardtypeId;
				}
				
				
				
				/**
				 * Static nested class for one package item of a card; times and originaTimes are
				 * kept as separate strings, and nothing here keeps them related.
				 */
				public static class CardPackagecardList implements Serializable {
					private String originaTimes;
					private String pName;
					private String pcid;
					private String pid;
					private String times;

					public String getOriginaTimes() {
						return originaTimes;
					}

					public void setOriginaTimes(String originaTimes) {
						this.originaTimes = originaTimes;
					}

					public String getpName() {
						return pName;
					}

					public void setpName(String pName) {
						this.pName = pName;
					}

					public String getPcid() {
						return pcid;
					}

					public void setPcid(String pcid) {
						this.pcid = pcid;
					}

					public String getPid() {
						return pid;
					}

					public void setPid(String pid) {
						this.pid = pid;
					}

					public String getTimes() {
						return times;
					}

					public void setTimes(String times) {
						this.times = times;
					}
					
				}
			}

		}
	}
}
