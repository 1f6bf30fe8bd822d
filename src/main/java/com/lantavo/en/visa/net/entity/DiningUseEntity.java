/*
 * Plain holder, not a base response subclass, for one dining use: three code strings, card and
 * issuer details, the user's name, point and voucher figures, an expiry, notes and the
 * restaurant's name. Its support types reuse DiningDetailEntity.DiningInfo.SupportTypesBean, so
 * both classes share one bean type.
 */
package com.lantavo.en.visa.net.entity;

import java.util.List;

public class DiningUseEntity {

    private String barCode;
    /**
     * cardType is an int that reads 0 until setCardType runs.
     */
    private int cardType;
    private String dragonCode;
    /**
     * A long that reads 0 until setExpireDate runs; nothing here fixes its unit.
     */
    private long expireDate;
    private String issuerLogo;
    private String notes;
    /**
     * point is an int while voucherCount below is a String, so only point can be used in
     * arithmetic without parsing.
     */
    private int point;
    private String qrCode;
    private String restaurantName;
    /**
     * Same bean type that DiningDetailEntity.DiningInfo uses, so entries can move between the two
     * without conversion.
     */
    private List<DiningDetailEntity.DiningInfo.SupportTypesBean> supportTypes;

    private String userName;
    private String voucherCount;

    public String getBarCode() {
        return barCode;
    }

    public int getCardType() {
        return cardType;
    }

    public String getDragonCode() {
        return dragonCode;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public String getIssuerLogo() {
        return issuerLogo;
    }

    public String getNotes() {
        return notes;
    }

    public int getPoint() {
        return point;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public List<DiningDetailEntity.DiningInfo.SupportTypesBean> getSupportTypes() {
        return supportTypes;
    }

    public String getUserName() {
        return userName;
    }

    public String getVoucherCount() {
        return voucherCount;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setDragonCode(String dragonCode) {
        this.dragonCode = dragonCode;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public void setIssuerLogo(String issuerLogo) {
        this.issuerLogo = issuerLogo;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getSupportTypes.
     */
    public void setSupportTypes(List<DiningDetailEntity.DiningInfo.SupportTypesBean> supportTypes) {
        this.supportTypes = supportTypes;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVoucherCount(String voucherCount) {
        this.voucherCount = voucherCount;
    }
}
