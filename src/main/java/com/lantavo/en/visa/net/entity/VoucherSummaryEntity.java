/*
 * Carries a voucher summary response in which the vouchers are grouped by type. Unlike
 * VoucherEntity, it binds the type parameter of BaseResponseEntity to List<VoucherSummary> and
 * does not override getList. Each VoucherSummary holds a group's type, title, logo, remark and
 * count plus its list of Summary items. Each Summary holds the fields of one voucher, including
 * those that VoucherEntity.Voucher.toSummary fills.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class VoucherSummaryEntity extends BaseResponseEntity<List<VoucherSummaryEntity.VoucherSummary>> {

    public static class VoucherSummary implements Serializable {

        private String voucherType;
        /**
         * A second type string kept beside voucherType; the code sets and reads the two
         * separately.
         */
        private String voucherTypeV2;
        private String voucherTitle;
        private String voucherLogo;
        private String voucherRemark;
        /**
         * Stored as given and not derived from list, so it can differ from list.size() when the
         * two are filled separately.
         */
        private int voucherNum;
        /**
         * The vouchers of this group; null until setList is called.
         */
        private List<Summary> list;

        public List<Summary> getList() {
            return list;
        }

        public String getVoucherLogo() {
            return voucherLogo;
        }

        public int getVoucherNum() {
            return voucherNum;
        }

        public String getVoucherRemark() {
            return voucherRemark;
        }

        public String getVoucherTitle() {
            return voucherTitle;
        }

        public String getVoucherType() {
            return voucherType;
        }

        public String getVoucherTypeV2() {
            return voucherTypeV2;
        }

        public void setList(List<Summary> list) {
            this.list = list;
        }

        public void setVoucherLogo(String voucherLogo) {
            this.voucherLogo = voucherLogo;
        }

        public void setVoucherNum(int voucherNum) {
            this.voucherNum = voucherNum;
        }

        public void setVoucherRemark(String voucherRemark) {
            this.voucherRemark = voucherRemark;
        }

        public void setVoucherTitle(String voucherTitle) {
            this.voucherTitle = voucherTitle;
        }

        public void setVoucherType(String voucherType) {
            this.voucherType = voucherType;
        }

        public void setVoucherTypeV2(String voucherTypeV2) {
            this.voucherTypeV2 = voucherTypeV2;
        }

        /**
         * Shares ten fields with VoucherEntity.Voucher under the same lower-case names and adds
         * tips, title and remark, which that conversion leaves null. It has no minAmount or
         * voucherIcon. The accessors here keep the field spelling, such as getExpirydate and
         * getFacevalue, so they do not match Voucher's getExpiryDate and getFaceValue.
         */
        public static class Summary implements Serializable {

            private String currency;
            private String expirydate;
            /**
             * An int, as in Voucher, so a face value with a fractional part cannot be stored here.
             */
            private int facevalue;
            private long id;
            private boolean isAmountLimited;

            private String status;

            private String issuer;

            private String tips;
            private String title;
            private String remark;
            private String vouchername;
            private String vouchertype;
            private String vouchertypeDesc;

            public String getCurrency() {
                return currency;
            }

            public String getExpirydate() {
                return expirydate;
            }

            public int getFacevalue() {
                return facevalue;
            }

            public long getId() {
                return id;
            }

            public String getIssuer() {
                return issuer;
            }

            public String getRemark() {
                return remark;
            }

            public String getStatus() {
                return status;
            }

            public String getTips() {
                return tips;
            }

            public String getTitle() {
                return title;
            }

            public String getVouchername() {
                return vouchername;
            }

            public String getVouchertype() {
                return vouchertype;
            }

            public String getVouchertypeDesc() {
                return vouchertypeDesc;
            }

            /**
             * Reads the flag under the doubled-prefix name that matches setIsAmountLimited below.
             */
            public boolean isIsAmountLimited() {
                return isAmountLimited;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setExpirydate(String expirydate) {
                this.expirydate = expirydate;
            }

            public void setFacevalue(int facevalue) {
                this.facevalue = facevalue;
            }

            public void setId(long id) {
                this.id = id;
            }

            /**
             * The parameter is named amountLimited, so the field can be assigned without this. If
             * the parameter were renamed to isAmountLimited, this line would assign the parameter
             * to itself and the field would never change.
             */
            public void setIsAmountLimited(boolean amountLimited) {
                isAmountLimited = amountLimited;
            }

            public void setIssuer(String issuer) {
                this.issuer = issuer;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setVouchername(String vouchername) {
                this.vouchername = vouchername;
            }

            public void setVouchertype(String vouchertype) {
                this.vouchertype = vouchertype;
            }

            public void setVouchertypeDesc(String vouchertypeDesc) {
                this.vouchertypeDesc = vouchertypeDesc;
            }
        }
    }
}
