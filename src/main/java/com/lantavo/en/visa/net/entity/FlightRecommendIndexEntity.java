/*
 * Carries data for one airport entry: identity fields (ids, names, codes, city and country), lists
 * of products grouped as lounge, dining and available, and two single Product slots. Product items
 * join the adapter library's multi-type list by implementing MultiItemEntity with a fixed view
 * type, so they can sit in the same list as other typed rows. LimousineBean and IndexInfo are
 * further nested value holders with the same plain getter and setter pattern. Nothing in the file
 * converts, validates or links values between fields.
 */
package com.lantavo.en.visa.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class FlightRecommendIndexEntity extends BaseResponseEntity {

    /**
     * Primitive int, so an unset type reads as 0; the file does not define which values are
     * meaningful.
     */
    private int type;
    /**
     * airportId is a String while cityId is an int, so the two ids cannot be compared or passed
     * around as the same type.
     */
    private String airportId;
    private String airportName;
    private String airportCode;
    private String cityName;
    private String cityCode;
    private String countryName;
    /**
     * Reads 0 when never set, which callers cannot tell apart from a real id of 0.
     */
    private int cityId;
    private String iataCode;
    /**
     * Each list stays null until set. The getters return the stored reference itself, so a caller
     * that changes the returned list changes this entity's contents.
     */
    private List<ProductListEntity.ProductEntity> loungeList;
    private List<ProductListEntity.ProductEntity> diningList;
    /**
     * Unlike the neighbouring lists, this one holds Product items, which implement MultiItemEntity
     * and can be fed to a multi-type adapter directly; the other lists hold
     * ProductListEntity.ProductEntity.
     */
    private List<Product> availableServices;
    private List<ProductListEntity.ProductEntity> availableList;
    /**
     * Single products rather than lists; each stays null until its setter is called.
     */
    private Product vvip;
    private Product limousine;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAirportId() {
        return airportId;
    }

    public void setAirportId(String airportId) {
        this.airportId = airportId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public List<ProductListEntity.ProductEntity> getLoungeList() {
        return loungeList;
    }

    public void setLoungeList(List<ProductListEntity.ProductEntity> loungeList) {
        this.loungeList = loungeList;
    }

    public List<ProductListEntity.ProductEntity> getDiningList() {
        return diningList;
    }

    public void setDiningList(List<ProductListEntity.ProductEntity> diningList) {
        this.diningList = diningList;
    }

    public List<Product> getAvailableServices() {
        return availableServices;
    }

    public void setAvailableServices(List<Product> availableServices) {
        this.availableServices = availableServices;
    }

    public List<ProductListEntity.ProductEntity> getAvailableList() {
        return availableList;
    }

    public void setAvailableList(List<ProductListEntity.ProductEntity> availableList) {
        this.availableList = availableList;
    }

    public Product getVvip() {
        return vvip;
    }

    public void setVvip(Product vvip) {
        this.vvip = vvip;
    }

    public Product getLimousine() {
        return limousine;
    }

    public void setLimousine(Product limousine) {
        this.limousine = limousine;
    }

    /**
     * Holds color, content and title, the same three fields that Product has, but without the
     * price, the type or MultiItemEntity support.
     */
    public static class LimousineBean {

        private String color;
        private String content;
        private String title;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Flat record of string attributes. The five flash, free and coupon fields start as empty
     * strings, so a new instance returns "" for them, while every other field returns null until
     * set; code that tests these fields must handle both cases.
     */
    public static class IndexInfo {

        private String producttype;
        /**
         * Setters still accept null, so the empty default only holds until a caller passes null.
         */
        private String flashsupport = "";
        private String freesupport = "";
        private String code;
        private String id;
        private String imgUrl;
        private String name;
        private String freediscount = "";
        private String couponsupport = "";
        private String flashdiscount = "";
        /**
         * This type is a String, unlike the int type on the outer entity, so the two cannot be
         * compared directly.
         */
        private String type;
        private String boardinggate;
        private String businesshours;
        private String star;
        private String terminal;
        private String reviews;
        private String inspection;

        public String getBoardinggate() {
            return boardinggate;
        }

        public void setBoardinggate(String boardinggate) {
            this.boardinggate = boardinggate;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public void setBusinesshours(String businesshours) {
            this.businesshours = businesshours;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getTerminal() {
            return terminal;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public String getReviews() {
            return reviews;
        }

        public void setReviews(String reviews) {
            this.reviews = reviews;
        }

        public String getInspection() {
            return inspection;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getProducttype() {
            return producttype;
        }

        public void setProducttype(String producttype) {
            this.producttype = producttype;
        }

        public String getFlashsupport() {
            return flashsupport;
        }

        public void setFlashsupport(String flashsupport) {
            this.flashsupport = flashsupport;
        }

        public String getFreesupport() {
            return freesupport;
        }

        public void setFreesupport(String freesupport) {
            this.freesupport = freesupport;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFreediscount() {
            return freediscount;
        }

        public void setFreediscount(String freediscount) {
            this.freediscount = freediscount;
        }

        public String getCouponsupport() {
            return couponsupport;
        }

        public void setCouponsupport(String couponsupport) {
            this.couponsupport = couponsupport;
        }

        public String getFlashdiscount() {
            return flashdiscount;
        }

        public void setFlashdiscount(String flashdiscount) {
            this.flashdiscount = flashdiscount;
        }
    }

    /**
     * One product row for a multi-type list. cheapestPrice is kept as a String, so any arithmetic
     * or sorting by price needs the caller to parse it first.
     */
    public static class Product implements MultiItemEntity {

        private String color;
        private String content;
        private String title;
        private String cheapestPrice;
        private String productType;

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getCheapestPrice() {
            return cheapestPrice;
        }

        public void setCheapestPrice(String cheapestPrice) {
            this.cheapestPrice = cheapestPrice;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Every Product reports view type 112, so the adapter renders all of them with one layout.
         * 112 does not collide with the HomeMultipleEntity types 4 to 9 and 16, and changing it
         * means changing the layout the adapter registers for that type.
         */
        @Override
        public int getItemType() {
            return 112;
        }
    }
}
