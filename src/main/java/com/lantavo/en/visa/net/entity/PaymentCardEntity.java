/*
 * Holds a list of payment cards as a response built on BaseResponseEntity, where each card is a
 * serializable row that a multi-item list adapter can show. The outer class overrides getList so
 * the base response's list getter returns the typed PaymentCard list. Each card carries four
 * string fields (id, image address, last4 and card type), set only through plain setters.
 */
package com.lantavo.en.visa.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Description: 支付卡列表</p>
 */
public class PaymentCardEntity extends BaseResponseEntity {

    private List<PaymentCard> list;

    @Override
    public List<PaymentCard> getList() {
        return list;
    }

    public void setList(List<PaymentCard> list) {
        this.list = list;
    }


    /**
     * Serializable lets a whole card be written by Java serialization; its four string fields are
     * its only state.
     */
    public static class PaymentCard implements Serializable, MultiItemEntity {

        private String id;
        private String imgUrl;
        private String last4;
        private String cardType;

        public String getCardType() {
            return cardType;
        }

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        /**
         * Every card reports item type 1, so an adapter that picks layouts by item type treats all
         * cards alike.
         */
        @Override
        public int getItemType() {
            return 1;
        }

        public String getLast4() {
            return last4;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLast4(String last4) {
            this.last4 = last4;
        }

        @Override
        public String toString() {
            return "PaymentCard{" +
                    "id='" + id + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", last4='" + last4 + '\'' +
                    ", cardType='" + cardType + '\'' +
                    '}';
        }
    }

}
