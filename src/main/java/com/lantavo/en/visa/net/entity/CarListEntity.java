/*
 * Holds a list of car options, plus a UK flag and a state string. Each car's text fields start as
 * empty strings. Prices, discount and capacity are kept as text, not numbers.
 */
package com.lantavo.en.visa.net.entity;

import java.io.Serializable;
import java.util.List;

public class CarListEntity {
    /**
     * Has no initial value, so it is null until a setter or deserializer fills it; check it before
     * iterating.
     */
    private List<CarEntity> carList;

    public List<CarEntity> getCarList() {
        return carList;
    }

    public void setCarList(List<CarEntity> carList) {
        this.carList = carList;
    }

    /**
     * A primitive, so it reads false when never set.
     */
    private boolean isFromUK;

    public boolean isIsFromUK() {
        return isFromUK;
    }

    public void setIsFromUK(boolean isFromUK) {
        this.isFromUK = isFromUK;
    }

    /**
     * Null until set.
     */
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Serializable, unlike its outer class; being static it holds no reference to a CarListEntity,
     * so a single car can be serialized on its own.
     */
    public static class CarEntity implements Serializable {

        /**
         * Each String field starts as "", so its getter returns an empty string, not null, unless
         * a setter or deserializer stores null.
         */
        private String cityCode = "";

        private String carType = "";

        private String carCode = "";

        private String typeDesc = "";

        private String carName = "";

        private String currency = "";

        /**
         * price, originPrice and discount stay strings, so any arithmetic or comparison needs
         * parsing first; the currency is held separately in currency.
         */
        private String price = "";

        private String selectedImgUrl = "";

        private String unSelectedImgUrl = "";

        /**
         * Left at 0 when never set.
         */
        private int personLimit;

        private String capacity = "";

        private String originPrice = "";

        private String discount = "";

        public String getCapacity() {
            return capacity;
        }

        public void setCapacity(String capacity) {
            this.capacity = capacity;
        }

        public String getCarCode() {
            return carCode;
        }

        public void setCarCode(String carCode) {
            this.carCode = carCode;
        }

        public String getCarName() {
            return carName;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getOriginPrice() {
            return originPrice;
        }

        public void setOriginPrice(String originPrice) {
            this.originPrice = originPrice;
        }

        public int getPersonLimit() {
            return personLimit;
        }

        public void setPersonLimit(int personLimit) {
            this.personLimit = personLimit;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSelectedImgUrl() {
            return selectedImgUrl;
        }

        public void setSelectedImgUrl(String selectedImgUrl) {
            this.selectedImgUrl = selectedImgUrl;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public String getUnSelectedImgUrl() {
            return unSelectedImgUrl;
        }

        public void setUnSelectedImgUrl(String unSelectedImgUrl) {
            this.unSelectedImgUrl = unSelectedImgUrl;
        }
    }
}
