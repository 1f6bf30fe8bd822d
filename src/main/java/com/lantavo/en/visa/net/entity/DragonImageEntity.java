/*
 * Carries a response with several logo strings, a user identity, and its own note and state
 * fields. getNote, setNote, getState and setState override the base class, so reads and writes
 * through a BaseResponseEntity reference use the fields declared here.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class DragonImageEntity extends BaseResponseEntity {

    private String couponLogo;
    private String cardLogo;
    private String orderLogo;
    private String indexLogo;
    private String userLogo;
    private String userIdentity;
    private String note;
    private String state;


    public String getCardLogo() {
        return cardLogo;
    }

    public void setCardLogo(String cardLogo) {
        this.cardLogo = cardLogo;
    }

    public String getCouponLogo() {
        return couponLogo;
    }

    public void setCouponLogo(String couponLogo) {
        this.couponLogo = couponLogo;
    }

    public String getOrderLogo() {
        return orderLogo;
    }

    public void setOrderLogo(String orderLogo) {
        this.orderLogo = orderLogo;
    }

    public String getIndexLogo() {
        return indexLogo;
    }

    public void setIndexLogo(String indexLogo) {
        this.indexLogo = indexLogo;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    /**
     * Because of this override, code that handles the object as a BaseResponseEntity gets this
     * class's note, which is null until set.
     */
    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The same holds for state: reads through a BaseResponseEntity reference return this field,
     * null until set.
     */
    @Override
    public String getState() {
        return state;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }
}
