/*
 * Holds a response listing services: a currentTime value and a list of DetailBean entries, each
 * describing one service with its airport, level and price fields. Compared with
 * ServiceDetailEntity.DetailBean it lacks type, mode and applyItems but adds originPrice and
 * discount. Every value is a plain property with no checks, and the list is null until setDetail
 * is called.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class ServiceEntity extends BaseResponseEntity {

    private long currentTime;
    /**
     * Null until setDetail is called, so callers check it before iterating.
     */
    private List<DetailBean> detail;

    public long getCurrentTime() {
        return currentTime;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public static class DetailBean {

        /**
         * airportId and airportCode, like level and levelname, describe the same thing twice;
         * nothing here keeps them consistent.
         */
        private int airportId;
        private int id;
        private String imgUrl;
        private String currencyType;
        private String code;
        private String name;
        private int level;
        private String levelname;
        private String airportCode;
        /**
         * Prices are strings; any comparison or sum needs parsing by the caller.
         */
        private String apersonCost;
        private String batchMoney;
        private int batchNum;
        /**
         * originPrice and discount start as empty strings rather than null, so reading them when
         * no value was set returns an empty string and calls such as length() do not throw; a
         * setter passing null still replaces that default.
         */
        private String originPrice = "";
        private String discount = "";

        public String getAirportCode() {
            return airportCode;
        }

        public int getAirportId() {
            return airportId;
        }

        public String getApersonCost() {
            return apersonCost;
        }

        public String getBatchMoney() {
            return batchMoney;
        }

        public int getBatchNum() {
            return batchNum;
        }

        public String getCode() {
            return code;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public String getDiscount() {
            return discount;
        }

        public int getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getLevel() {
            return level;
        }

        public String getLevelname() {
            return levelname;
        }

        public String getOriginPrice() {
            return originPrice;
        }

        public void setAirportCode(String airportCode) {
            this.airportCode = airportCode;
        }

        public void setAirportId(int airportId) {
            this.airportId = airportId;
        }

        public void setApersonCost(String apersonCost) {
            this.apersonCost = apersonCost;
        }

        public void setBatchMoney(String batchMoney) {
            this.batchMoney = batchMoney;
        }

        public void setBatchNum(int batchNum) {
            this.batchNum = batchNum;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCurrencyType(String currencyType) {
            this.currencyType = currencyType;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLevelname(String levelname) {
            this.levelname = levelname;
        }

        public void setOriginPrice(String originPrice) {
            this.originPrice = originPrice;
        }
    }
}
