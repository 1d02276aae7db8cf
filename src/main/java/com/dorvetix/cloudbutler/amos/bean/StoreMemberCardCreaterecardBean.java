/*
 * Holds a server response made of a code, a message, a transferData string and a data block whose
 * only content is a list of record entries, each with member, card and amount fields as strings.
 * Fields are set and read through plain accessors, except that five amount getters in each entry
 * pass the stored value through Tool.except before returning it, so what a caller reads back may
 * differ from what the setter stored. The outer class and both nested classes implement
 * Serializable, so the whole tree can travel together where Java serialization is used.
 */
package com.dorvetix.cloudbutler.amos.bean;

import com.dorvetix.cloudbutler.utils.Tool;

import java.io.Serializable;
import java.util.List;

public class StoreMemberCardCreaterecardBean implements Serializable {

    private String code;
    /**
     * Stays null until setData is called, so callers must check it before reaching the list
     * inside.
     */
    private DataEntity data;
    private String msg;
    /**
     * Kept apart from data and returned exactly as set; nothing in this class reads or parses it.
     */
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

    public static class DataEntity implements Serializable {
        /**
         * The setter keeps the caller's list reference rather than a copy, so later changes to
         * that list show through the getter.
         */
        private List<StoreMemberCardCreaterecardListEntity> storeMemberCardCreaterecardList;

        public void setStoreMemberCardCreaterecardList(List<StoreMemberCardCreaterecardListEntity> storeMemberCardCreaterecardList) {
            this.storeMemberCardCreaterecardList = storeMemberCardCreaterecardList;
        }

        public List<StoreMemberCardCreaterecardListEntity> getStoreMemberCardCreaterecardList() {
            return storeMemberCardCreaterecardList;
        }

        /**
         * Declared static, so entries can be created without an enclosing DataEntity instance.
         */
        public static class StoreMemberCardCreaterecardListEntity implements Serializable {

            /**
             * Every field is a string, ids and amounts alike; setters do no parsing, so any text,
             * null included, is stored as given.
             */
            private String amount;
            private String cardAmount;
            private String cardName;
            private String cardNumber;
            private String cid;
            private String createTime;
            private String giftAmount;
            private String id;
            private String memberName;
            private String mobile;
            private String payment;
            private String realAmount;
            private String rechargeAmount;
            private String sid;
            private String smCardId;
            private String smCardtypeId;
            private String smid;

            public String getAmount() {
                // Returns the stored amount only after passing it through Tool.except, while
                // setAmount stores it unchanged, so a set followed by a get need not give back the
                // same string.
                return Tool.except(amount);
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setCardAmount(String cardAmount) {
                this.cardAmount = cardAmount;
            }

            public void setCardName(String cardName) {
                this.cardName = cardName;
            }

            public void setCardNumber(String cardNumber) {
                this.cardNumber = cardNumber;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setGiftAmount(String giftAmount) {
                this.giftAmount = giftAmount;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public void setPayment(String payment) {
                this.payment = payment;
            }

            public void setRealAmount(String realAmount) {
                this.realAmount = realAmount;
            }

            public void setRechargeAmount(String rechargeAmount) {
                this.rechargeAmount = rechargeAmount;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public void setSmCardId(String smCardId) {
                this.smCardId = smCardId;
            }

            public void setSmCardtypeId(String smCardtypeId) {
                this.smCardtypeId = smCardtypeId;
            }

            public void setSmid(String smid) {
                this.smid = smid;
            }

            public String getCardAmount() {
                // Goes through Tool.except the same way as getAmount.
                return Tool.except(cardAmount);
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

            public String getCreateTime() {
                return createTime;
            }

            public String getGiftAmount() {
                // Goes through Tool.except the same way as getAmount.
                return Tool.except(giftAmount);
            }

            public String getId() {
                return id;
            }

            public String getMemberName() {
                return memberName;
            }

            public String getPayment() {
                // Unlike the amount fields, payment is returned raw.
                return payment;
            }

            public String getRealAmount() {
                // Goes through Tool.except the same way as getAmount.
                return Tool.except(realAmount);
            }

            public String getRechargeAmount() {
                // Goes through Tool.except the same way as getAmount.
                return Tool.except(rechargeAmount);
            }

            public String getSid() {
                return sid;
            }

            public String getSmCardId() {
                return smCardId;
            }

            public String getSmCardtypeId() {
                return smCardtypeId;
            }

            public String getSmid() {
                return smid;
            }
        }
    }
}
