/*
 * Models a lounge detail response: the outer object holds one LoungeInfo with the lounge's text
 * fields, a list of ImageInfo that each wrap one url, and a list of menus. imgUrl and imagesList
 * are separate, so a single image and a gallery come through different fields. Menus reuse
 * DiningDetailEntity.DiningInfo.Menus, so lounges and dining share one menu shape. None of these
 * types check for null or empty values.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Lounge detail answer; detail holds the lounge.
 */
public class LoungeDetailEntity extends BaseResponseEntity {
    /**
     * Null until set; callers of getDetail() must handle a response that carries no lounge.
     */
    private LoungeInfo detail;

    public LoungeInfo getDetail() {
        return detail;
    }

    public void setDetail(LoungeInfo detail) {
        this.detail = detail;
    }

    /**
     * Wraps a single url, so imagesList holds objects rather than bare strings and each image is
     * read through getUrl().
     */
    public static class ImageInfo implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Lounge data as strings plus two lists; no field is parsed or validated here.
     */
    public static class LoungeInfo implements Serializable {
        private String code;
        private String name;
        private String cityName;
        private String imgUrl;
        /**
         * Null and empty differ: null means the list was never set, empty means it was set with no
         * images.
         */
        private List<ImageInfo> imagesList;
        /**
         * A single string, not a list; any splitting into separate items is up to the reader.
         */
        private String applyItems;
        /**
         * businesshours, terminal, inspection and boardinggate share names with fields of
         * HomeIndexEntity.InnerData, but the classes are unrelated, so values must be copied field
         * by field to move between them.
         */
        private String businesshours;
        private String terminal;
        private String inspection;
        private String boardinggate;
        private String location;
        private String region;
        private String type;
        private String rule;
        /**
         * Shares DiningDetailEntity.DiningInfo.Menus, so a change there alters the elements of
         * this list too.
         */
        private List<DiningDetailEntity.DiningInfo.Menus> menus;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public List<ImageInfo> getImagesList() {
            return imagesList;
        }

        public void setImagesList(List<ImageInfo> imagesList) {
            this.imagesList = imagesList;
        }

        public String getApplyItems() {
            return applyItems;
        }

        public void setApplyItems(String applyItems) {
            this.applyItems = applyItems;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public void setBusinesshours(String businesshours) {
            this.businesshours = businesshours;
        }

        public String getTerminal() {
            return terminal;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public String getInspection() {
            return inspection;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
        }

        public String getBoardinggate() {
            return boardinggate;
        }

        public void setBoardinggate(String boardinggate) {
            this.boardinggate = boardinggate;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public List<DiningDetailEntity.DiningInfo.Menus> getMenus() {
            return menus;
        }

        public void setMenus(List<DiningDetailEntity.DiningInfo.Menus> menus) {
            this.menus = menus;
        }
    }
}
