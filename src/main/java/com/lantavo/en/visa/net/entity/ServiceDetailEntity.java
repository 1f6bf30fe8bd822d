/*
 * Carries the detail of one service in a response: a DetailBean with the service's airport, level
 * and price fields, plus response-level currentTime, maxNum and tip. DetailBean repeats most
 * fields of ServiceEntity.DetailBean and adds type, mode and a list of ApplyItemsBean name and url
 * pairs. The two DetailBean classes share no type, so moving data between them means copying
 * fields one by one. Every value is a plain property with no checks: numeric fields read 0 and
 * object fields null when never set.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class ServiceDetailEntity extends BaseResponseEntity {

    /**
     * A long, so it can hold values past the int range; 0 when never set.
     */
    private long currentTime;
    private DetailBean detail;
    /**
     * An int with no bound kept here; a missing value reads 0, the same as a real zero.
     */
    private int maxNum;
    private String tip;

    public long getCurrentTime() {
        return currentTime;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public String getTip() {
        return tip;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Prices apersonCost and batchMoney are strings, not numbers, so any arithmetic needs parsing
     * by the caller, and a blank or non-numeric value must be handled there; batchNum is an int.
     */
    public static class DetailBean {

        /**
         * The airport is held both as the numeric airportId and as the airportCode string, and the
         * level as both level and levelname; nothing here keeps each pair in agreement.
         */
        private int airportId;
        private int id;
        private String imgUrl;
        private String currencyType;
        private int type;
        private String code;
        private String name;
        private int level;
        private String levelname;
        private String airportCode;
        private String apersonCost;
        private String batchMoney;
        private int batchNum;
        private int mode;
        /**
         * Null, not empty, when never set, so callers check it before iterating.
         */
        private List<ApplyItemsBean> applyItems;

        public String getAirportCode() {
            return airportCode;
        }

        public int getAirportId() {
            return airportId;
        }

        public String getApersonCost() {
            return apersonCost;
        }

        public List<ApplyItemsBean> getApplyItems() {
            return applyItems;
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

        public int getMode() {
            return mode;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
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

        public void setApplyItems(List<ApplyItemsBean> applyItems) {
            this.applyItems = applyItems;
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

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * One name and url pair; url is kept as a string and is not parsed or checked here.
         */
        public static class ApplyItemsBean {

            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
