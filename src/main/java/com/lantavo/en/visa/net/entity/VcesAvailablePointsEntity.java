/*
 * Holds a response about points available for redemption: a redeem type, head and body description
 * texts, and the int hasAvailablePoint.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class VcesAvailablePointsEntity extends BaseResponseEntity {

    private String redeemType;
    private String rewardsBodyDesc;
    private String rewardsHeadDesc;
    /**
     * An int rather than a boolean; it reads 0 when absent, and what other values mean is left to
     * the caller.
     */
    private int hasAvailablePoint;

    public int getHasAvailablePoint() {
        return hasAvailablePoint;
    }

    public String getRedeemType() {
        return redeemType;
    }

    public String getRewardsBodyDesc() {
        return rewardsBodyDesc;
    }

    public String getRewardsHeadDesc() {
        return rewardsHeadDesc;
    }

    public void setHasAvailablePoint(int hasAvailablePoint) {
        this.hasAvailablePoint = hasAvailablePoint;
    }

    public void setRedeemType(String redeemType) {
        this.redeemType = redeemType;
    }

    public void setRewardsBodyDesc(String rewardsBodyDesc) {
        this.rewardsBodyDesc = rewardsBodyDesc;
    }

    public void setRewardsHeadDesc(String rewardsHeadDesc) {
        this.rewardsHeadDesc = rewardsHeadDesc;
    }
}
