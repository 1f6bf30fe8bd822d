/*
 * Response holding a point price and a symbol, both kept as strings, so any parsing or formatting
 * of the price is up to the caller.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class PointPriceEntity extends BaseResponseEntity {
    private String pointPrice;
    private String symbol;

    public String getPointPrice() {
        return pointPrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setPointPrice(String pointPrice) {
        this.pointPrice = pointPrice;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
