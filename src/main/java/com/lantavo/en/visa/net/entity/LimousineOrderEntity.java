/*
 * Response describing one limousine order: its status and notes, four label/value lists for
 * display sections, and two flags for allowed actions.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class LimousineOrderEntity extends BaseResponseEntity {
    /**
     * Capitalized field. setStatus assigns it without this. because its parameter, status, differs
     * in case, so the two names do not shadow each other.
     */
    private String Status;
    private String notes;

    /**
     * Each section is a list of label/value pairs rather than fixed fields, so rows can be added
     * without changing this class; every list stays null until set.
     */
    private List<CommonBean> orderDetails;
    private List<CommonBean> passengerDetails;
    private List<CommonBean> paymentDetail;
    private List<CommonBean> total;
    /**
     * Primitive booleans default to false, so an action stays disallowed unless a true value is
     * set.
     */
    private boolean allowCancel;
    private boolean allowFeedback;

    public String getNotes() {
        return notes;
    }

    public List<CommonBean> getOrderDetails() {
        return orderDetails;
    }

    public List<CommonBean> getPassengerDetails() {
        return passengerDetails;
    }

    public List<CommonBean> getPaymentDetail() {
        return paymentDetail;
    }

    public String getStatus() {
        return Status;
    }

    public List<CommonBean> getTotal() {
        return total;
    }

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public boolean isAllowFeedback() {
        return allowFeedback;
    }

    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }

    public void setAllowFeedback(boolean allowFeedback) {
        this.allowFeedback = allowFeedback;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrderDetails(List<CommonBean> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setPassengerDetails(List<CommonBean> passengerDetails) {
        this.passengerDetails = passengerDetails;
    }

    public void setPaymentDetail(List<CommonBean> paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setTotal(List<CommonBean> total) {
        this.total = total;
    }

    public static class CommonBean implements Serializable {
        /**
         * No defaults here, unlike the CommonBean in LimousineReviewOrderEntity whose fields start
         * as empty strings, so label and value return null until set.
         */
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
