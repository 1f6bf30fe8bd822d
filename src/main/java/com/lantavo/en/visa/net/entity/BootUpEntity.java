/*
 * Carries eight feature switches as booleans with getters and setters. The four icon switches
 * start true and the other four start false, so a switch that is never set keeps that default.
 * equals and hashCode cover exactly these eight fields, so an equals check between two instances
 * detects a change in any single switch.
 */
package com.lantavo.en.visa.net.entity;

import androidx.annotation.Nullable;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.Objects;

public class BootUpEntity extends BaseResponseEntity {

    private boolean memberAccess;//功能控制开关

    private boolean singleBuy;//功能控制开关 -- (单品购买)

    /**
     * Starts true, as do the dining, limousine and vvip switches; memberAccess, singleBuy,
     * useDiscount and redeemAccess start false.
     */
    private boolean loungeIcon = true;//功能控制开关

    private boolean diningIcon = true;//功能控制开关

    private boolean limousineIcon = true;//功能控制开关

    private boolean vvipIcon = true;//功能控制开关

    private boolean useDiscount;//功能控制开关

    private boolean redeemAccess;//功能控制开关

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof BootUpEntity) {
            BootUpEntity entity = (BootUpEntity) obj;

            // One differing switch is enough: two fresh instances are equal, but setting
            // useDiscount to true on one of them makes equals return false.
            if (entity.diningIcon != diningIcon
                    || entity.loungeIcon != loungeIcon
                    || entity.limousineIcon != limousineIcon
                    || entity.vvipIcon != vvipIcon
                    || entity.singleBuy != singleBuy
                    || entity.memberAccess != memberAccess
                    || entity.useDiscount != useDiscount
                    || entity.redeemAccess != redeemAccess) {
                return false;
            }
            return true;
        } else {
            // Objects of other types are compared by the base class equals.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields equals compares, so equal objects always get equal hash
        // codes.
        return Objects.hash(memberAccess, singleBuy, loungeIcon,
                diningIcon, limousineIcon, vvipIcon, useDiscount, redeemAccess);
    }

    public boolean isMemberAccess() {
        return memberAccess;
    }

    public void setMemberAccess(boolean memberAccess) {
        this.memberAccess = memberAccess;
    }

    public boolean isSingleBuy() {
        return singleBuy;
    }

    public void setSingleBuy(boolean singleBuy) {
        this.singleBuy = singleBuy;
    }

    public boolean isLoungeIcon() {
        return loungeIcon;
    }

    public void setLoungeIcon(boolean loungeIcon) {
        this.loungeIcon = loungeIcon;
    }

    public boolean isDiningIcon() {
        return diningIcon;
    }

    public void setDiningIcon(boolean diningIcon) {
        this.diningIcon = diningIcon;
    }

    public boolean isLimousineIcon() {
        return limousineIcon;
    }

    public void setLimousineIcon(boolean limousineIcon) {
        this.limousineIcon = limousineIcon;
    }

    public boolean isVvipIcon() {
        return vvipIcon;
    }

    public void setVvipIcon(boolean vvipIcon) {
        this.vvipIcon = vvipIcon;
    }

    public boolean isUseDiscount() {
        return useDiscount;
    }

    public void setUseDiscount(boolean useDiscount) {
        this.useDiscount = useDiscount;
    }

    public boolean isRedeemAccess() {
        return redeemAccess;
    }

    public void setRedeemAccess(boolean redeemAccess) {
        this.redeemAccess = redeemAccess;
    }

    @Override
    public String toString() {
        // Prints every switch by name and value.
        return "BootUpEntity{" +
                "memberAccess=" + memberAccess +
                ", singleBuy=" + singleBuy +
                ", loungeIcon=" + loungeIcon +
                ", diningIcon=" + diningIcon +
                ", limousineIcon=" + limousineIcon +
                ", vvipIcon=" + vvipIcon +
                ", useDiscount=" + useDiscount +
                ", redeemAccess=" + redeemAccess +
                '}';
    }
}
