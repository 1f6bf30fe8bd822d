/*
 * Carries a voucher list response and converts each voucher into the summary form used by
 * VoucherSummaryEntity. VoucherEntity extends the raw BaseResponseEntity and keeps its own list
 * field, so getList returns List<Voucher> through a covariant override. Each Voucher is a
 * Serializable bean, and toSummary copies its fields into a new
 * VoucherSummaryEntity.VoucherSummary.Summary, so a caller can handle both kinds in one form.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class VoucherEntity extends BaseResponseEntity {

    private List<Voucher> list;

    /**
     * Overrides the base accessor and returns this class's own field, which is null until setList
     * is called or the field is filled.
     */
    @Override
    public List<Voucher> getList() {
        return list;
    }

    public void setList(List<Voucher> list) {
        this.list = list;
    }

    public static class Voucher implements Serializable {

        private String vouchertype;
        private String vouchertypeDesc;
        private String vouchername;
        private int facevalue;
        private String expirydate;
        private String currency;
        private long id;
        private boolean isAmountLimited;
        private String status;
        private String issuer;

        /**
         * Has no counterpart in Summary, so toSummary drops it, and voucherIcon as well.
         */
        private int minAmount;

        private String voucherIcon;

        public String getCurrency() {
            return currency;
        }

        /**
         * The accessor names use camel case, such as getExpiryDate for the field expirydate, while
         * getVouchertypeDesc keeps its field's spelling.
         */
        public String getExpiryDate() {
            return expirydate;
        }

        public int getFaceValue() {
            return facevalue;
        }

        public long getId() {
            return id;
        }

        public String getIssuer() {
            return issuer;
        }

        public int getMinAmount() {
            return minAmount;
        }

        public String getStatus() {
            return status;
        }

        public String getVoucherIcon() {
            return voucherIcon;
        }

        public String getVoucherName() {
            return vouchername;
        }

        public String getVoucherType() {
            return vouchertype;
        }

        public String getVouchertypeDesc() {
            return vouchertypeDesc;
        }

        public boolean isIsAmountLimited() {
            return isAmountLimited;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setExpiryDate(String expiryDate) {
            this.expirydate = expiryDate;
        }

        public void setFaceValue(int faceValue) {
            this.facevalue = faceValue;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIsAmountLimited(boolean isAmountLimited) {
            this.isAmountLimited = isAmountLimited;
        }

        public void setIssuer(String issuer) {
            this.issuer = issuer;
        }

        public void setMinAmount(int minAmount) {
            this.minAmount = minAmount;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setVoucherIcon(String voucherIcon) {
            this.voucherIcon = voucherIcon;
        }

        public void setVoucherName(String voucherName) {
            this.vouchername = voucherName;
        }

        public void setVoucherType(String voucherType) {
            this.vouchertype = voucherType;
        }

        public void setVouchertypeDesc(String vouchertypeDesc) {
            this.vouchertypeDesc = vouchertypeDesc;
        }

        /**
         * Builds a new Summary on every call and copies ten fields one by one. It does not copy
         * minAmount or voucherIcon, and it leaves Summary's tips, title and remark null. The
         * strings are shared references, which does no harm because String is immutable, and
         * changing the returned Summary does not touch this voucher. A field added to Voucher
         * reaches the summary only if Summary gets the same field and this method copies it.
         */
        public VoucherSummaryEntity.VoucherSummary.Summary toSummary(){
            VoucherSummaryEntity.VoucherSummary.Summary summary = new VoucherSummaryEntity.VoucherSummary.Summary();
            summary.setVouchertype(vouchertype);
            summary.setVouchertypeDesc(vouchertypeDesc);
            summary.setVouchername(vouchername);
            summary.setFacevalue(facevalue);
            summary.setExpirydate(expirydate);
            summary.setCurrency(currency);
            summary.setId(id);
            summary.setIsAmountLimited(isAmountLimited);
            summary.setStatus(status);
            summary.setIssuer(issuer);
            return summary;
        }
    }
}
