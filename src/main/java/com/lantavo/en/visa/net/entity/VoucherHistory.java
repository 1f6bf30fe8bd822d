/*
 * Holds a redemption history as a three-level tree. The outer object has a state and a list of
 * RedemptionHistoryBean entries, and each entry has its own state, title, bar colour and a list of
 * OrderDetailsBean label/value pairs. Every level implements Serializable, but java.util.List is
 * not Serializable itself. Serializing the tree therefore succeeds only when the lists passed to
 * the setters are serializable implementations such as ArrayList.
 */
package com.lantavo.en.visa.net.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 抵扣券记录
 */
public class VoucherHistory implements Serializable {

    private String state;
    private List<RedemptionHistoryBean> redemptionHistory;

    public List<RedemptionHistoryBean> getRedemptionHistory() {
        return redemptionHistory;
    }

    public String getState() {
        return state;
    }

    public void setRedemptionHistory(List<RedemptionHistoryBean> redemptionHistory) {
        this.redemptionHistory = redemptionHistory;
    }

    public void setState(String state) {
        this.state = state;
    }

    public static class RedemptionHistoryBean implements Serializable {

        private String state;
        private String title;
        /**
         * Kept as a plain string; nothing here parses it or checks that it is a colour.
         */
        private String barColor;
        private List<OrderDetailsBean> orderDetails;

        public String getBarColor() {
            return barColor;
        }

        public List<OrderDetailsBean> getOrderDetails() {
            return orderDetails;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public void setBarColor(String barColor) {
            this.barColor = barColor;
        }

        public void setOrderDetails(List<OrderDetailsBean> orderDetails) {
            this.orderDetails = orderDetails;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * One label/value row of a history entry; both values are free strings with no formatting
         * applied.
         */
        public static class OrderDetailsBean implements Serializable {

            private String label;
            private String value;

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
