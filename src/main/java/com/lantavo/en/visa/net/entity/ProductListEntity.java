/*
 * Parses a product list response whose rows sit under the JSON key data, along with sid and type
 * strings, and exposes the rows through the base class's getList. Each ProductEntity is one list
 * row: a flat set of string fields, a long id, and an item type that a multi-item adapter reads to
 * choose a layout. Rows can be copied two ways: clone makes a shallow copy with title cleared, and
 * newInstance builds a fresh row from fifteen chosen fields, leaving the rest at their defaults. A
 * row can also be flagged with setNull or given another item type with setItemType.
 */
package com.lantavo.en.visa.net.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class ProductListEntity extends BaseResponseEntity {
    /**
     * The fastjson JSONField name maps the response's data array onto this list, so the JSON key
     * differs from the field name; changing the annotation breaks parsing of the rows.
     */
    @JSONField(name = "data")
    private
    List<ProductEntity> list;

    private String sid;
    private String type;


    /**
     * Overrides the base getter so code reading the base response's list receives these typed
     * rows.
     */
    @Override
    public List<ProductEntity> getList() {
        return list;
    }

    public String getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public void setList(List<ProductEntity> list) {
        this.list = list;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setType(String type) {
        this.type = type;
    }



    /**
     * Cloneable backs the clone override below, and Serializable lets a whole row be written with
     * Java serialization.
     */
    public static class ProductEntity implements Serializable, MultiItemEntity, Cloneable {

        private String freediscount;
        private String coverImg;
        /**
         * Starts as an empty string rather than null, as do freesupport and flashsupport, so
         * calling equals on the getter result is null-safe until a setter or the parser stores
         * null.
         */
        private String couponsupport = "";//优惠券卡是否支持
        private String cuisine;
        private String businesshours;
        private String productCode;
        private String terminal;
        private String clazz;
        private String reviews;
        private String flashdiscount;
        private String inspection;
        /**
         * Starts as the string "4", but newInstance always overwrites it with the value passed in,
         * even when that value is null.
         */
        private String star = "4";//星级
        private String freesupport = "";//免费卡是否支持使用
        private String flashsupport = "";//闪电返现是否支持使用
        private String name;
        private String imgUrl;
        /**
         * Reuses the SupportTypesBean type nested in DiningDetailEntity. The setter stores the
         * given list itself, and clone shares it with the copy.
         */
        private List<DiningDetailEntity.DiningInfo.SupportTypesBean> supportTypes;

        private String boardinggate;
        private String code;
        /**
         * Starts at -1 and stays -1 when no id is parsed or set, so an unset row reads -1 rather
         * than 0.
         */
        private long id = -1;
        private String gate;


        private String title;

        private String type;



        /**
         * getItemType reports 354 until setItemType changes it; a multi-item adapter uses this
         * value to choose the row's layout.
         */
        private int mItemType = 354;
        /**
         * False unless setNull(true) marks the row; nothing else in this class sets it.
         */
        private boolean isNull;

        /**
         * Object.clone copies field by field, so the copy shares the supportTypes list and every
         * other reference with the original; title is then set to null on the copy only. Because
         * the class implements Cloneable the catch should not run, but if it did the method would
         * return null.
         */
        @Override
        public ProductEntity clone() {
            ProductEntity obj = null;
            try {
                obj = (ProductEntity) super.clone();
                obj.setTitle(null);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            return obj;
        }

        /**
         * Copies only the fifteen values the long overload takes. clazz, coverImg, cuisine,
         * productCode, gate, title, type, supportTypes, isNull and the item type are not carried
         * over, so they keep their defaults (item type 354, isNull false). A null entity throws
         * NullPointerException on the first getter call.
         */
        public static ProductEntity newInstance(ProductEntity entity) {
            return newInstance(entity.getId(), entity.getName(), entity.getBusinesshours(), entity.getReviews(),
                    entity.getTerminal(), entity.getStar(), entity.getCode(), entity.getBoardinggate(), entity.getInspection(),
                    entity.getImgUrl(), entity.getFlashdiscount(), entity.getFlashsupport(), entity.getFreesupport(),
                    entity.getFreediscount(), entity.getCouponsupport());
        }

        /**
         * All parameters except id are positional strings, so swapping two arguments still
         * compiles; the order must match the setter calls below. Each argument replaces the
         * field's default, so passing null for star, flashsupport, freesupport or couponsupport
         * stores null instead of "4" or "".
         */
        public static ProductEntity newInstance(long id, String name, String businesshours, String reviews,
                                                String terminal, String star, String code, String boardinggate,
                                                String inspection, String imgUrl, String flashdiscount,
                                                String flashsupport, String freesupport,
                                                String freediscount, String couponsupport) {
            ProductEntity obj = new ProductEntity();
            obj.setId(id);
            obj.setName(name);
            obj.setBusinesshours(businesshours);
            obj.setReviews(reviews);
            obj.setTerminal(terminal);
            obj.setStar(star);
            obj.setCode(code);
            obj.setBoardinggate(boardinggate);
            obj.setInspection(inspection);
            obj.setImgUrl(imgUrl);
            obj.setFlashdiscount(flashdiscount);
            obj.setFlashsupport(flashsupport);
            obj.setFreesupport(freesupport);
            obj.setFreediscount(freediscount);
            obj.setCouponsupport(couponsupport);

            return obj;
        }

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

        public String getCouponsupport() {
            return couponsupport;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getCuisine() {
            return cuisine;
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

        public String getGate() {
            return gate;
        }

        public long getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInspection() {
            return inspection;
        }

        @Override
        public int getItemType() {
            return mItemType;
        }

        public String getName() {
            return name;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getReviews() {
            return reviews;
        }

        public String getStar() {
            return star;
        }

        public List<DiningDetailEntity.DiningInfo.SupportTypesBean> getSupportTypes() {
            return supportTypes;
        }

        public String getTerminal() {
            return terminal;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public boolean isNull() {
            return isNull;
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

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setCuisine(String cuisine) {
            this.cuisine = cuisine;
        }

        public void setFlashdiscount(String flashdiscount) {
            this.flashdiscount = flashdiscount;
        }

        public void setFlashsupport(String flashsupport) {
            this.flashsupport = flashsupport;
        }

        public void setFreediscount(String freediscount) {
            this.freediscount = freediscount;
        }

        public void setFreesupport(String freesupport) {
            this.freesupport = freesupport;
        }

        public void setGate(String gate) {
            this.gate = gate;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
        }

        public void setItemType(int itemType) {
            this.mItemType = itemType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNull(boolean aNull) {
            isNull = aNull;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public void setReviews(String reviews) {
            this.reviews = reviews;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public void setSupportTypes(List<DiningDetailEntity.DiningInfo.SupportTypesBean> supportTypes) {
            this.supportTypes = supportTypes;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
