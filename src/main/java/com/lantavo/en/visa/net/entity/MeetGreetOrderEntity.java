/*
 * Holds a meet & greet order detail: a status string, four lists of label/value rows and two
 * flags. The four lists share CommonBean, so one row renderer can show the order, passenger,
 * payment and total sections alike. allowCancel and allowFeedback are the flags a caller can check
 * before offering either action.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Meet & greet order detail: label/value rows per section.
 */
public class MeetGreetOrderEntity extends BaseResponseEntity {
    private String status;
    private List<CommonBean> orderDetails;
    private List<CommonBean> passengerDetails;
    private List<CommonBean> paymentDetail;
    /**
     * A list of rows, not a number, so a total can span several label/value lines.
     */
    private List<CommonBean> total;
    /**
     * Primitive booleans, so both read false until set.
     */
    private boolean allowCancel;
    private boolean allowFeedback;
    private String notes;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CommonBean> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<CommonBean> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public List<CommonBean> getPassengerDetails() {
        return passengerDetails;
    }

    public void setPassengerDetails(List<CommonBean> passengerDetails) {
        this.passengerDetails = passengerDetails;
    }

    public List<CommonBean> getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(List<CommonBean> paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public List<CommonBean> getTotal() {
        return total;
    }

    public void setTotal(List<CommonBean> total) {
        this.total = total;
    }

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }

    public boolean isAllowFeedback() {
        return allowFeedback;
    }

    public void setAllowFeedback(boolean allowFeedback) {
        this.allowFeedback = allowFeedback;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * MeetGreetReviewOrderEntity.CommonBean has the same two fields but is a separate class, so
     * instances cannot be passed between the two without copying.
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
