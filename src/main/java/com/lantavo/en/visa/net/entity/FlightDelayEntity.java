/*
 * Models a response whose payload is a DataBean of display texts, two flags and a list of step
 * rows, with an invalidTip string beside it. getData overrides the base accessor with the narrower
 * DataBean return type, so callers holding this class get the typed payload without a cast. Each
 * step row implements MultiItemEntity and reports a fixed item type of 456, so the rows can go
 * straight into a multi-type list adapter.
 */
package com.lantavo.en.visa.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class FlightDelayEntity extends BaseResponseEntity {

    private DataBean data;
    /**
     * Sits beside data, not inside it, so it can still be read when data is null.
     */
    private String invalidTip;

    /**
     * Null until set, so callers need a null check before reading DataBean fields.
     */
    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getInvalidTip() {
        return invalidTip;
    }

    public void setInvalidTip(String invalidTip) {
        this.invalidTip = invalidTip;
    }

    /**
     * Holds the texts shown for the payload; the booleans cancel and register default to false,
     * and every other field stays null when not set.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String subTitle;
        private String desc;
        private String tip;
        private String note;
        private String photo;
        private String agreement;
        private String faq;
        private boolean cancel;
        private boolean register;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getAgreement() {
            return agreement;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }

        public String getFaq() {
            return faq;
        }

        public void setFaq(String faq) {
            this.faq = faq;
        }

        public boolean isRegister() {
            return register;
        }

        public void setRegister(boolean register) {
            this.register = register;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public boolean isCancel() {
            return cancel;
        }

        public void setCancel(boolean cancel) {
            this.cancel = cancel;
        }

        /**
         * Returns the stored list reference, not a copy, and it is null until set.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Every row returns 456 whatever its content, so an adapter keyed on item type treats all
         * steps alike. The rows are Serializable so that the enclosing DataBean, which holds them
         * in its list, can be serialized.
         */
        public static class ListBean implements MultiItemEntity, Serializable {
            private String step;
            private String title;
            private String subTitle;
            private String value;

            @Override
            public int getItemType() {
                return 456;
            }

            public String getStep() {
                return step;
            }

            public void setStep(String step) {
                this.step = step;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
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
