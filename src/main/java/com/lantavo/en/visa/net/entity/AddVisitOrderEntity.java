/*
 * Holds the reply for an add-visit order: an order whose details are a list of label and value
 * pairs, plus a notes text kept beside the order. The nested beans implement Serializable, while
 * the outer class adds no such interface itself.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a card add-visit order: the order rows and the notes under them.
 */
public class AddVisitOrderEntity extends BaseResponseEntity {
    private OrderBean order;
    private String notes;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Serializing an OrderBean also writes every OrderDetailsBean in its list, which is why the
     * inner class implements Serializable as well.
     */
    public static class OrderBean implements Serializable {
        private List<OrderDetailsBean> orderDetails;

        public List<OrderDetailsBean> getOrderDetails() {
            return orderDetails;
        }

        public void setOrderDetails(List<OrderDetailsBean> orderDetails) {
            this.orderDetails = orderDetails;
        }

        /**
         * One row of the order, a label with its value, both as plain strings.
         */
        public static class OrderDetailsBean implements Serializable {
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
