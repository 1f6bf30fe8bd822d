/*
 * Holds a meet & greet order awaiting payment: the order number, a total price with its coinType,
 * a service url and three lists. passengerList and orderList hold label/value rows, while each
 * totalList row adds a price, a coinType and notes. totalPrice is a double while
 * TotalListBean.price is a string, so the two cannot be compared or summed without parsing.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Meet & greet order to review before payment.
 */
public class MeetGreetReviewOrderEntity extends BaseResponseEntity {
    private String orderNo;
    /**
     * A double, so decimal amounts can carry rounding error, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; format before display.
     */
    private double totalPrice;
    /**
     * The order-level coinType and each line's coinType are separate fields; nothing here keeps
     * them equal.
     */
    private String coinType;
    private String serviceUrl;
    private List<CommonBean> passengerList;
    private List<CommonBean> orderList;
    private List<TotalListBean> totalList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public List<CommonBean> getPassengerList() {
        return passengerList;
    }

    public void setPassengerList(List<CommonBean> passengerList) {
        this.passengerList = passengerList;
    }

    public List<CommonBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<CommonBean> orderList) {
        this.orderList = orderList;
    }

    public List<TotalListBean> getTotalList() {
        return totalList;
    }

    public void setTotalList(List<TotalListBean> totalList) {
        this.totalList = totalList;
    }

    /**
     * Same shape as MeetGreetOrderEntity.CommonBean but a separate class.
     */
    public static class CommonBean implements Serializable {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Each total line carries its own price and coinType rather than referring to the order's
     * totalPrice.
     */
    public static class TotalListBean implements Serializable {
        private String label;
        /**
         * Text, so a sum of lines checked against totalPrice needs each price parsed, and null
         * must be handled.
         */
        private String price;
        private String coinType;
        private String notes;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCoinType() {
            return coinType;
        }

        public void setCoinType(String coinType) {
            this.coinType = coinType;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }
    }
}
