/*
 * Carries the result of a payment request: a top-level order number, order type, pwd_note string
 * and needPwd flag, plus a nested OrderBean with the full order record. Every member is a plain
 * field with a getter and setter, so values come from whatever maps the response onto these
 * property names; nothing here checks or derives them. The needPwd flag and pwd_note sit side by
 * side, but no code here ties one to the other.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class PaymentResultEntity extends BaseResponseEntity {
    /**
     * The top-level orderType and orderNo are separate from the same-named fields inside
     * OrderBean; nothing here copies one to the other, so they can differ if the response sends
     * different values.
     */
    private String orderType;
    private String pwd_note;
    private String orderNo;


    /**
     * Null until set, and getOrder returns it as is, so callers must check for null before reading
     * order details.
     */
    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPwd_note() {
        return pwd_note;
    }
    /**
     * An ordinary field despite sitting after the getters; as a primitive it reads false when the
     * response omits it.
     */
    private boolean needPwd;

    public boolean isNeedPwd() {
        return needPwd;
    }

    public void setNeedPwd(boolean needPwd) {
        this.needPwd = needPwd;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPwd_note(String pwd_note) {
        this.pwd_note = pwd_note;
    }

    /**
     * Serializable record of one order. Amounts are ints, and cdate and paytime are longs; this
     * class applies no unit or formatting to any of them, so any conversion is left to the caller.
     */
    public static class OrderBean implements Serializable {
        private long cdate;
        private int doflag;
        private String orderNo;
        /**
         * actualAmount and orderAmount are stored apart and never compared here; any difference
         * between them is for callers to work out.
         */
        private int actualAmount;
        private int payflag;
        private String title;
        private String invoiceState;
        private String paytype;
        private String orderType;
        private String channel;
        private String currencyType;
        private String dragoncode;
        private String transsequno;
        private int orderAmount;
        /**
         * Primitive fields such as id, userId, doflag and payflag default to 0 when unset, so a
         * zero value cannot be told apart from a missing one.
         */
        private int id;
        private int userId;
        private long paytime;

        /**
         * These lists sit beside the single-value channel, orderType and paytype fields. The
         * setters keep the list reference passed in rather than a copy, so later changes to that
         * list show through the getters.
         */
        private List<String> channels;
        private List<String> orderTypes;
        private List<String> paytypes;

        public int getActualAmount() {
            return actualAmount;
        }

        public long getCdate() {
            return cdate;
        }

        public String getChannel() {
            return channel;
        }

        public List<String> getChannels() {
            return channels;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public int getDoflag() {
            return doflag;
        }

        public String getDragoncode() {
            return dragoncode;
        }

        public int getId() {
            return id;
        }

        public String getInvoiceState() {
            return invoiceState;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderType() {
            return orderType;
        }

        public List<String> getOrderTypes() {
            return orderTypes;
        }

        public int getPayflag() {
            return payflag;
        }

        public long getPaytime() {
            return paytime;
        }

        public String getPaytype() {
            return paytype;
        }

        public List<String> getPaytypes() {
            return paytypes;
        }

        public String getTitle() {
            return title;
        }

        public String getTranssequno() {
            return transsequno;
        }

        public int getUserId() {
            return userId;
        }

        public void setActualAmount(int actualAmount) {
            this.actualAmount = actualAmount;
        }

        public void setCdate(long cdate) {
            this.cdate = cdate;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setChannels(List<String> channels) {
            this.channels = channels;
        }

        public void setCurrencyType(String currencyType) {
            this.currencyType = currencyType;
        }

        public void setDoflag(int doflag) {
            this.doflag = doflag;
        }

        public void setDragoncode(String dragoncode) {
            this.dragoncode = dragoncode;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInvoiceState(String invoiceState) {
            this.invoiceState = invoiceState;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setOrderTypes(List<String> orderTypes) {
            this.orderTypes = orderTypes;
        }

        public void setPayflag(int payflag) {
            this.payflag = payflag;
        }

        public void setPaytime(long paytime) {
            this.paytime = paytime;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public void setPaytypes(List<String> paytypes) {
            this.paytypes = paytypes;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTranssequno(String transsequno) {
            this.transsequno = transsequno;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
