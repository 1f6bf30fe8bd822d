/*
 * One redeem record: dpid, a redeem date, points and a redeem type; it extends no response base
 * class.
 */
package com.lantavo.en.visa.net.entity;

public class VcesRedeemRecordEntity {

    private String dpid;
    private String redeemDate;
    /**
     * An int that reads 0 when absent; redeemDate beside it is unparsed text.
     */
    private int redeemPoints;
    private String redeemType;

    public String getDpid() {
        return dpid;
    }

    public String getRedeemDate() {
        return redeemDate;
    }

    public int getRedeemPoints() {
        return redeemPoints;
    }

    public String getRedeemType() {
        return redeemType;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public void setRedeemDate(String redeemDate) {
        this.redeemDate = redeemDate;
    }

    public void setRedeemPoints(int redeemPoints) {
        this.redeemPoints = redeemPoints;
    }

    public void setRedeemType(String redeemType) {
        this.redeemType = redeemType;
    }
}
