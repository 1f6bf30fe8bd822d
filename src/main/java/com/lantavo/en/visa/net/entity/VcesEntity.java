/*
 * Holds a response whose data is a DataBean of display content and an ordered list of ListBean
 * steps. The content covers title, subtitle, description text and HTML, agreement, FAQ, note,
 * photo, tip, redeem type, and register and cancel flags. getData overrides the base class's
 * accessor, so callers going through the base type receive this DataBean. ListBean implements the
 * adapter library's MultiItemEntity, so the step list can be handed straight to a multi-item
 * RecyclerView adapter.
 */
package com.lantavo.en.visa.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class VcesEntity extends BaseResponseEntity {
    /**
     * Null until setData is called; callers check it before reading any content.
     */
    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String agreement;
        /**
         * cancel and register are primitives, so each reads false when absent.
         */
        private boolean cancel;
        private String desc;
        /**
         * desc and descHtml are kept apart; descHtml is stored as an unparsed string.
         */
        private String descHtml;
        private String faq;
        private String note;
        private String photo;
        private String redeemType;
        private boolean register;
        private String subTitle;
        private String tip;
        private String title;
        /**
         * Null until setList is called; the list's own order is the order in which the steps are
         * shown to an adapter.
         */
        private List<ListBean> list;

        public String getAgreement() {
            return agreement;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescHtml() {
            return descHtml;
        }

        public String getFaq() {
            return faq;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getNote() {
            return note;
        }

        public String getPhoto() {
            return photo;
        }

        public String getRedeemType() {
            return redeemType;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTip() {
            return tip;
        }

        public String getTitle() {
            return title;
        }

        public boolean isCancel() {
            return cancel;
        }

        public boolean isRegister() {
            return register;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }

        public void setCancel(boolean cancel) {
            this.cancel = cancel;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDescHtml(String descHtml) {
            this.descHtml = descHtml;
        }

        public void setFaq(String faq) {
            this.faq = faq;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setRedeemType(String redeemType) {
            this.redeemType = redeemType;
        }

        public void setRegister(boolean register) {
            this.register = register;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Each step holds step, title, subTitle and value strings; because step is text, sorting
         * by it compares strings, so "10" comes before "2".
         */
        public static class ListBean implements Serializable, MultiItemEntity {

            private String step;
            private String subTitle;
            private String title;
            private String value;

            // fixed view type for multi-item adapters
            @Override
            public int getItemType() {
                // Every ListBean returns this same constant, so an adapter dispatching on item
                // type shows all steps with one layout; another item class sharing that adapter
                // must return a different value to get its own layout.
                return 456;
            }

            public String getStep() {
                return step;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getTitle() {
                return title;
            }

            public String getValue() {
                return value;
            }

            public void setStep(String step) {
                this.step = step;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
