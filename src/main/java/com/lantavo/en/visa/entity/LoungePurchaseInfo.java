/*
 * Plain holder for one lounge purchase: a code, the lounge name, a currency sign and three price
 * figures. Every field starts null and has a matching getter and setter, and unlike the booking
 * holders beside it this class is not Serializable.
 */
package com.lantavo.en.visa.entity;

public class LoungePurchaseInfo {
    private String code;
    /**
     * Prices and the discount are kept as strings, so no arithmetic or formatting happens here.
     */
    private String originPrice;
    private String discount;
    private String showPrice;
    private String coinSign;
    private String loungeName;

    public String getCode() {
        return code;
    }

    public String getCoinSign() {
        return coinSign;
    }

    public String getDiscount() {
        return discount;
    }

    public String getLoungeName() {
        return loungeName;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoinSign(String coinSign) {
        this.coinSign = coinSign;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setLoungeName(String loungeName) {
        this.loungeName = loungeName;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }
}
