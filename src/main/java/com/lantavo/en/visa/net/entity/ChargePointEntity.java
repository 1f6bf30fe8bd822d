/*
 * Response that adds an amount to pay and a pending order number to the base response fields.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class ChargePointEntity extends BaseResponseEntity {

    /**
     * 实际支付金额
     */
    private double actualAmount = -1;
    /**
     * 待支付订单号
     */
    private String orderNo;

    /**
     * Returns -1 until setActualAmount runs, because the field starts at -1 rather than 0.
     */
    public double getActualAmount() {
        return actualAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
