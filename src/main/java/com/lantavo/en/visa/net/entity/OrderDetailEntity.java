/*
 * Response that wraps a single OrderBean. The bean holds display texts, three boolean flags and
 * label/value rows for the order. Every value sits under order, so a response without it leaves
 * getOrder returning null, and callers should check that before reading the bean.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Lounge or dining order detail.
 */
public class OrderDetailEntity extends BaseResponseEntity {
    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public static class OrderBean implements Serializable {
        private String title;
        private String name;
        private String imgUrl;
        private String tip;
        /**
         * The three flags are primitive booleans, so a value that was never set reads as false
         * rather than null. Callers cannot tell "false" apart from "missing".
         */
        private boolean cancel;
        private boolean pay;
        private boolean use;
        /**
         * Rows are kept in list order. The list is null if the field was never set.
         */
        private List<CommonBean> orderDetails;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public boolean isCancel() {
            return cancel;
        }

        public void setCancel(boolean cancel) {
            this.cancel = cancel;
        }

        public boolean isPay() {
            return pay;
        }

        public void setPay(boolean pay) {
            this.pay = pay;
        }

        public boolean isUse() {
            return use;
        }

        public void setUse(boolean use) {
            this.use = use;
        }

        public List<CommonBean> getOrderDetails() {
            return orderDetails;
        }

        public void setOrderDetails(List<CommonBean> orderDetails) {
            this.orderDetails = orderDetails;
        }

        /**
         * One label/value row. It has the same shape as OrderDetailsEntity.OrderDetailsBean but is
         * a separate type, so a list of one kind cannot be passed where the other is expected
         * without converting it.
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
