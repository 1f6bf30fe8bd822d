/*
 * Holds a list of past orders. Each order has a number, type, title, status, a bar colour string
 * and a list of label and value rows. All nested beans are Serializable, so an order can be
 * serialized together with its rows.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The member's past orders.
 */
public class HistoryOrderEntity extends BaseResponseEntity {
    private List<ListBean> list;

    /**
     * Overrides the base class's getList with a list typed as ListBean, so callers need no cast.
     */
    @Override
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String orderNo;
        /**
         * orderType and status are strings, and this class gives them no fixed set of values.
         */
        private String orderType;
        private String title;
        private String status;
        /**
         * A colour kept as a string. Nothing in this class checks or parses its format.
         */
        private String barColor;
        /**
         * Has the same label and value shape as AddVisitOrderEntity's OrderDetailsBean, but it is
         * a separate type.
         */
        private List<CommonBean> orderDetails;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBarColor() {
            return barColor;
        }

        public void setBarColor(String barColor) {
            this.barColor = barColor;
        }

        public List<CommonBean> getOrderDetails() {
            return orderDetails;
        }

        public void setOrderDetails(List<CommonBean> orderDetails) {
            this.orderDetails = orderDetails;
        }

        /**
         * One row of order detail, a label and its value. It is serialized along with the ListBean
         * that holds it.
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
    }
}
