/*
 * Holds a lounge price as five strings: priceZero, coinSign, the shown price, a discount and the
 * original price. Nothing is numeric, so any arithmetic or comparison between showprice and
 * originPrice needs parsing and must cope with null.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * Price of a lounge visit; priceZero "0" means the visit is not free.
 */
public class LoungePriceEntity extends BaseResponseEntity {
    /**
     * Compared as text, so "0" and "0.0" are different values.
     */
    private String priceZero;
    private String coinSign;
    private String showprice;
    private String discount;
    private String originPrice;

    public String getPriceZero() {
        return priceZero;
    }

    public void setPriceZero(String priceZero) {
        this.priceZero = priceZero;
    }

    public String getCoinSign() {
        return coinSign;
    }

    public void setCoinSign(String coinSign) {
        this.coinSign = coinSign;
    }

    public String getShowprice() {
        return showprice;
    }

    public void setShowprice(String showprice) {
        this.showprice = showprice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }
}
