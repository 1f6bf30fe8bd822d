/*
 * Models the home page response as plain data with no logic beyond field access. The outer object
 * holds the sections, one flight, the frames and two single Product entries, each null until set.
 * IndexInfo, Frame, Product and Flight all implement HomeMultipleEntity and answer a fixed item
 * type and span size, so objects of the four kinds can share one list and be told apart and sized
 * without reading their fields. InnerData is the only Room entity here and is reached through
 * IndexInfo.getInnerArray(). Every nested type is Serializable, so it can be written with Java
 * serialization.
 */
package com.lantavo.en.visa.net.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Home page answer: the sections (list), the member's next flight, the frames and the
 * limousine and meet & greet entries.
 */
public class HomeIndexEntity extends BaseResponseEntity {
    /**
     * Sections in the order received; getList() hands out this same reference, so a caller that
     * edits the returned list edits this response.
     */
    private List<IndexInfo> list;
    /**
     * A single object, not a list; a non-null Flight can still stand for no flight, so callers
     * check its flag as well as null.
     */
    private Flight flight;
    /**
     * Frames are kept apart from list, so one mixed display list means merging both; getItemType()
     * lets the merged rows be told apart afterwards.
     */
    private List<Frame> frameList;
    /**
     * limousine and meetGreet share the Product type and so report the same item type and span;
     * only the field each was read from tells them apart.
     */
    private Product limousine;
    private Product meetGreet;

    /**
     * Narrows the base class's getList() to IndexInfo elements, so code that holds only a
     * BaseResponseEntity still reaches these sections through the base method.
     */
    @Override
    public List<IndexInfo> getList() {
        return list;
    }

    /**
     * Stores the given reference without copying; passing null makes getList() return null.
     */
    public void setList(List<IndexInfo> list) {
        this.list = list;
    }

    public Flight getFlight() {
        return flight;
    }

    public void setFlight(Flight flight) {
        this.flight = flight;
    }

    public List<Frame> getFrameList() {
        return frameList;
    }

    public void setFrameList(List<Frame> frameList) {
        this.frameList = frameList;
    }

    public Product getLimousine() {
        return limousine;
    }

    public void setLimousine(Product limousine) {
        this.limousine = limousine;
    }

    public Product getMeetGreet() {
        return meetGreet;
    }

    public void setMeetGreet(Product meetGreet) {
        this.meetGreet = meetGreet;
    }

    /**
     * One section of the home page; type picks its kind and innerArray holds its products.
     */
    public static class IndexInfo implements Serializable, HomeMultipleEntity {
        /**
         * A free string that nothing here checks; it is stored and returned as given.
         */
        private String type;
        private String title;
        /**
         * Each element is a Room-mapped InnerData, so the products shown in a section are the same
         * type as the rows kept in the local table.
         */
        private List<InnerData> innerArray;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<InnerData> getInnerArray() {
            return innerArray;
        }

        public void setInnerArray(List<InnerData> innerArray) {
            this.innerArray = innerArray;
        }

        /**
         * Returns ITEM_TYPE_PRODUCT whatever type holds, so every section gets the same view kind
         * and any variation by type has to be read from getType().
         */
        @Override
        public int getItemType() {
            return ITEM_TYPE_PRODUCT;
        }

        /**
         * DEFAULT_SPAN_SIZE is shared with Product and Flight; only Frame reports a different
         * span.
         */
        @Override
        public int getSpanSize() {
            return DEFAULT_SPAN_SIZE;
        }
    }

    /**
     * A product shown in a home section. Room keeps these rows in t_airport_product.
     */
    @Entity(tableName = "t_airport_product")
    public static class InnerData implements Serializable {
        /**
         * Room primary key for the table; two objects with the same id address the same row, and a
         * long left unset is 0, so every unset object shares that key.
         */
        @PrimaryKey
        private long id;
        /**
         * imgUrl and coverImg are separate strings; nothing here falls back from one to the other
         * when one is null.
         */
        private String imgUrl;
        private String coverImg;
        private String businesshours;
        /**
         * reviews and star hold text, so any numeric use needs parsing and must cope with null or
         * non-numeric values.
         */
        private String reviews;
        private String terminal;
        private String name;
        private String star;
        private String code;
        private String boardinggate;
        private String type;
        private String inspection;
        private String producttype;
        /**
         * flashsupport, freesupport, couponsupport and the discount fields are all strings rather
         * than booleans or numbers; their format is not checked here.
         */
        private String flashsupport;
        private String freesupport;
        private String freediscount;
        private String couponsupport;
        private String flashdiscount;
        private String actionType;
        private String discount;
        private String voucher;
        private String language;
        /**
         * airportId is text while id is a long, so the two cannot be compared without conversion.
         */
        private String airportId;
        /**
         * Reuses DiningDetailEntity.DiningInfo.SupportTypesBean, so a change to that class also
         * changes what this row carries.
         */
        private List<DiningDetailEntity.DiningInfo.SupportTypesBean> supportTypes;
        private String description;
        private String title;

        /**
         * Room reads and writes these private fields through the matching getter and setter pairs,
         * so a field and its accessors must be renamed together.
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public void setBusinesshours(String businesshours) {
            this.businesshours = businesshours;
        }

        public String getReviews() {
            return reviews;
        }

        public void setReviews(String reviews) {
            this.reviews = reviews;
        }

        public String getTerminal() {
            return terminal;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getBoardinggate() {
            return boardinggate;
        }

        public void setBoardinggate(String boardinggate) {
            this.boardinggate = boardinggate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getInspection() {
            return inspection;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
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

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getVoucher() {
            return voucher;
        }

        public void setVoucher(String voucher) {
            this.voucher = voucher;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getAirportId() {
            return airportId;
        }

        public void setAirportId(String airportId) {
            this.airportId = airportId;
        }

        public List<DiningDetailEntity.DiningInfo.SupportTypesBean> getSupportTypes() {
            return supportTypes;
        }

        public void setSupportTypes(List<DiningDetailEntity.DiningInfo.SupportTypesBean> supportTypes) {
            this.supportTypes = supportTypes;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * position is the frame's index on the page, set by the client.
     */
    public static class Frame implements Serializable, HomeMultipleEntity {
        /**
         * An int, so it reads 0 until setPosition is called, the same as a real first position.
         */
        private int position;
        private String title;
        private String desc;
        /**
         * Text, like the discount fields of InnerData and LoungePriceEntity.
         */
        private String discount;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        /**
         * ITEM_TYPE_DISCOUNTS is returned by Frame alone among the types in this file.
         */
        @Override
        public int getItemType() {
            return ITEM_TYPE_DISCOUNTS;
        }

        /**
         * Only Frame in this file uses DISCOUNT_SPAN_SIZE, so frames take a different span in the
         * grid from the other row kinds.
         */
        @Override
        public int getSpanSize() {
            return DISCOUNT_SPAN_SIZE;
        }
    }

    /**
     * One home entry used for both limousine and meetGreet; it carries display strings only and no
     * price.
     */
    public static class Product implements Serializable, HomeMultipleEntity {
        private String type;
        private String title;
        private String description;
        /**
         * cover and color are plain strings; no URL or color format is checked.
         */
        private String cover;
        private String color;
        private String script;
        private String slogan;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getScript() {
            return script;
        }

        public void setScript(String script) {
            this.script = script;
        }

        public String getSlogan() {
            return slogan;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        /**
         * ITEM_TYPE_SERVICE with the default span, whatever type holds.
         */
        @Override
        public int getItemType() {
            return ITEM_TYPE_SERVICE;
        }

        @Override
        public int getSpanSize() {
            return DEFAULT_SPAN_SIZE;
        }
    }

    /**
     * The member's next flight; flightExist is false when there is none.
     */
    public static class Flight implements Serializable, HomeMultipleEntity {
        /**
         * Defaults to false, so a Flight whose flag was never set reads the same as one with no
         * flight.
         */
        private boolean flightExist;
        private String cover;
        private String tripNo;
        private String flightTitle;
        private String flightState;
        /**
         * Year, date and time come as separate strings for each end of the trip; joining or
         * comparing them is left to the caller.
         */
        private String fromDateYear;
        private String toDateYear;
        private String fromGate;
        /**
         * Its accessors are gethTerminal and sethTerminal, keeping the lower-case h right after
         * get and set.
         */
        private String hTerminal;
        private String type;
        private String fromTime;
        private String toTime;
        private String fromDate;
        private String toDate;
        private String flightCompany;
        private String flightNo;
        private String fromCityName;
        private String toCityName;

        public boolean isFlightExist() {
            return flightExist;
        }

        public void setFlightExist(boolean flightExist) {
            this.flightExist = flightExist;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTripNo() {
            return tripNo;
        }

        public void setTripNo(String tripNo) {
            this.tripNo = tripNo;
        }

        public String getFlightTitle() {
            return flightTitle;
        }

        public void setFlightTitle(String flightTitle) {
            this.flightTitle = flightTitle;
        }

        public String getFlightState() {
            return flightState;
        }

        public void setFlightState(String flightState) {
            this.flightState = flightState;
        }

        public String getFromDateYear() {
            return fromDateYear;
        }

        public void setFromDateYear(String fromDateYear) {
            this.fromDateYear = fromDateYear;
        }

        public String getToDateYear() {
            return toDateYear;
        }

        public void setToDateYear(String toDateYear) {
            this.toDateYear = toDateYear;
        }

        public String getFromGate() {
            return fromGate;
        }

        public void setFromGate(String fromGate) {
            this.fromGate = fromGate;
        }

        public String gethTerminal() {
            return hTerminal;
        }

        public void sethTerminal(String hTerminal) {
            this.hTerminal = hTerminal;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFromTime() {
            return fromTime;
        }

        public void setFromTime(String fromTime) {
            this.fromTime = fromTime;
        }

        public String getToTime() {
            return toTime;
        }

        public void setToTime(String toTime) {
            this.toTime = toTime;
        }

        public String getFromDate() {
            return fromDate;
        }

        public void setFromDate(String fromDate) {
            this.fromDate = fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public void setToDate(String toDate) {
            this.toDate = toDate;
        }

        public String getFlightCompany() {
            return flightCompany;
        }

        public void setFlightCompany(String flightCompany) {
            this.flightCompany = flightCompany;
        }

        public String getFlightNo() {
            return flightNo;
        }

        public void setFlightNo(String flightNo) {
            this.flightNo = flightNo;
        }

        public String getFromCityName() {
            return fromCityName;
        }

        public void setFromCityName(String fromCityName) {
            this.fromCityName = fromCityName;
        }

        public String getToCityName() {
            return toCityName;
        }

        public void setToCityName(String toCityName) {
            this.toCityName = toCityName;
        }

        /**
         * Returns ITEM_TYPE_FLIGHT even when flightExist is false, so the row is still placed and
         * the view must check the flag before showing details.
         */
        @Override
        public int getItemType() {
            return ITEM_TYPE_FLIGHT;
        }

        @Override
        public int getSpanSize() {
            return DEFAULT_SPAN_SIZE;
        }
    }
}
