/*
 * Dining list response: a list of DiningItem summaries plus sid and type strings. DiningItem keeps
 * every value, including its id, as a String. Some fields are preset to "" and star to "4", so
 * those getters return the presets rather than null before any setter runs, while the other fields
 * start null.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * description 用餐列表
 */
public class DiningListEntity extends BaseResponseEntity {
    private List<DiningItem> list;
    private String sid;
    /**
     * This response-level type is separate from the type each DiningItem carries.
     */
    private String type;

    /**
     * Overrides the base class getter to return this class's own list, typed as DiningItem.
     */
    @Override
    public List<DiningItem> getList() {
        return list;
    }

    /**
     * Returns null until setSid runs.
     */
    public String getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public void setList(List<DiningItem> list) {
        this.list = list;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Summary of one venue; it shares many field names with DiningDetailEntity.DiningInfo, but
     * keeps id as a String and adds reviews and star.
     */
    public static class DiningItem implements Serializable {
        /**
         * Eleven string fields declared together, each starting null.
         */
        private String businesshours, clazz, code, flashdiscount, id, imgUrl, inspection, name, reviews, terminal, type;
        /**
         * Empty-string presets keep these getters from returning null before a setter runs; star
         * alone is preset to "4".
         */
        private String flashsupport = "", freesupport = "", star = "4", freediscount = "";
        /**
         * boardinggate and couponsupport also start as "", unlike the matching fields in
         * DiningDetailEntity.DiningInfo, which start null.
         */
        private String boardinggate = "", couponsupport = "";

        /**
         * Returns "" until setBoardinggate runs.
         */
        public String getBoardinggate() {
            return boardinggate;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public String getClazz() {
            return clazz;
        }

        public String getCode() {
            return code;
        }

        /**
         * Returns "" until setCouponsupport runs.
         */
        public String getCouponsupport() {
            return couponsupport;
        }

        public String getFlashdiscount() {
            return flashdiscount;
        }

        public String getFlashsupport() {
            return flashsupport;
        }

        public String getFreediscount() {
            return freediscount;
        }

        public String getFreesupport() {
            return freesupport;
        }

        /**
         * Returns the id as a String; it is null until setId runs.
         */
        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInspection() {
            return inspection;
        }

        public String getName() {
            return name;
        }

        /**
         * reviews is a String, so any number it holds must be parsed before arithmetic.
         */
        public String getReviews() {
            return reviews;
        }

        /**
         * Returns "4" when setStar was never called, so an item whose star was never supplied
         * still reads "4".
         */
        public String getStar() {
            return star;
        }

        public String getTerminal() {
            return terminal;
        }

        public String getType() {
            return type;
        }

        public void setBoardinggate(String boardinggate) {
            this.boardinggate = boardinggate;
        }

        public void setBusinesshours(String businesshours) {
            this.businesshours = businesshours;
        }

        public void setClazz(String clazz) {
            this.clazz = clazz;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCouponsupport(String couponsupport) {
            this.couponsupport = couponsupport;
        }

        public void setFlashdiscount(String flashdiscount) {
            this.flashdiscount = flashdiscount;
        }

        /**
         * Passing null replaces the "" preset, so getFlashsupport can then return null.
         */
        public void setFlashsupport(String flashsupport) {
            this.flashsupport = flashsupport;
        }

        public void setFreediscount(String freediscount) {
            this.freediscount = freediscount;
        }

        public void setFreesupport(String freesupport) {
            this.freesupport = freesupport;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setReviews(String reviews) {
            this.reviews = reviews;
        }

        /**
         * Passing null replaces the "4" preset, after which getStar returns null.
         */
        public void setStar(String star) {
            this.star = star;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
