/*
 * Serializable holder of the card fields, with a getter and setter for each; the fields are
 * protected so subclasses can fill them directly. Equality and hashing both use all eight fields,
 * so two entities with the same values are interchangeable in sets and maps.
 */
package com.lantavo.intlapp.dpviews.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * The card fields DragonCardView shows; the app's card entity extends it with its own fields.
 */
public abstract class BaseDragonCardEntity implements Serializable {

    protected String cardPlan;
    protected String dragoncode;
    protected String englishName;
    protected String validDate;
    protected String limitCard;
    /**
     * Kept as a string like the others; no number parsing happens here.
     */
    protected String pointnum;
    protected String bankLogo;
    /**
     * Defaults to false until set.
     */
    protected boolean expired;

    public String getCardPlan() {
        return cardPlan;
    }

    public void setCardPlan(String cardPlan) {
        this.cardPlan = cardPlan;
    }

    public String getDragoncode() {
        return dragoncode;
    }

    public void setDragoncode(String dragoncode) {
        this.dragoncode = dragoncode;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    /**
     * The visit kind of the card: "1" unlimited, "2" guest visits, "3" no visit line; any other
     * value shows the total visits.
     */
    public String getLimitCard() {
        return limitCard;
    }

    public void setLimitCard(String limitCard) {
        this.limitCard = limitCard;
    }

    public String getPointnum() {
        return pointnum;
    }

    public void setPointnum(String pointnum) {
        this.pointnum = pointnum;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    /**
     * Whether the server reports the card as past its validity.
     */
    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so instances of different subclasses with
        // equal base fields count as equal; subclass fields are ignored unless a subclass
        // overrides this.
        if (!(o instanceof BaseDragonCardEntity)) return false;
        BaseDragonCardEntity that = (BaseDragonCardEntity) o;
        // Objects.equals treats two nulls as equal, so unset fields match each other.
        return expired == that.expired
                && Objects.equals(cardPlan, that.cardPlan)
                && Objects.equals(dragoncode, that.dragoncode)
                && Objects.equals(englishName, that.englishName)
                && Objects.equals(validDate, that.validDate)
                && Objects.equals(limitCard, that.limitCard)
                && Objects.equals(pointnum, that.pointnum)
                && Objects.equals(bankLogo, that.bankLogo);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike. The fields are mutable, so
        // changing one while the entity is a set element or map key leaves it stored under its old
        // hash.
        return Objects.hash(cardPlan, dragoncode, englishName, validDate, limitCard, pointnum, bankLogo, expired);
    }
}
