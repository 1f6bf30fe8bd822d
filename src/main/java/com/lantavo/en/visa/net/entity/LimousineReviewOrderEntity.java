/*
 * Holds the order summary returned after a limousine booking. It has scalar currency, order number
 * and terms link fields, plus lists of label/value rows for address, passenger, service and
 * totals, and cost rows that add a notes field. The scalar fields and every bean field start as
 * empty strings, so a fresh object returns "" instead of null, but the list fields have no default
 * and stay null until set.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class LimousineReviewOrderEntity extends BaseResponseEntity {                 //Limousine下订单后，服务器返回订单实体

    private String currency = "";                                           //币种
    private String orderNo = "";                                        //订单号
    private String termsUrl = "";                                          //条款链接地址

    private List<CommonBean> addressDetail;                                 //普通实体
    /**
     * costDetail uses CostDetailBean, which adds notes; the other four lists share CommonBean.
     */
    private List<CostDetailBean> costDetail;
    private List<CommonBean> passengerDetail;
    private List<CommonBean> serviceDetail;
    /**
     * total uses the same label/value shape, so amounts arrive as preformatted strings rather than
     * numbers.
     */
    private List<CommonBean> total;

    public List<CommonBean> getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(List<CommonBean> addressDetail) {
        this.addressDetail = addressDetail;
    }

    public List<CostDetailBean> getCostDetail() {
        return costDetail;
    }

    public void setCostDetail(List<CostDetailBean> costDetail) {
        this.costDetail = costDetail;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Setters store whatever they are given, including null, so the empty default only lasts until
     * a null is passed.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<CommonBean> getPassengerDetail() {
        return passengerDetail;
    }

    public void setPassengerDetail(List<CommonBean> passengerDetail) {
        this.passengerDetail = passengerDetail;
    }

    public List<CommonBean> getServiceDetail() {
        return serviceDetail;
    }

    public void setServiceDetail(List<CommonBean> serviceDetail) {
        this.serviceDetail = serviceDetail;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public List<CommonBean> getTotal() {
        return total;
    }

    public void setTotal(List<CommonBean> total) {
        this.total = total;
    }

    /**
     * Separate from LimousineOrderEntity.CommonBean despite the same name and fields; code that
     * handles both needs the full outer name to pick one.
     */
    public static class CommonBean implements Serializable {   //普通实体
        private String label = "";
        private String value = "";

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
     * Unlike CommonBean it does not implement Serializable, and it carries notes alongside each
     * label and value.
     */
    public static class CostDetailBean {                 //费用实体
        private String label = "";
        private String value = "";
        private String notes = "";

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}
