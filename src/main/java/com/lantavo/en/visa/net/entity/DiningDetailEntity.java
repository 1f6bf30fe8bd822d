/*
 * Detail response for one dining venue, with DiningInfo passed to the base class as its type
 * argument. DiningInfo gathers the venue's descriptive strings, a numeric id and adtype, images,
 * support types, and menus that in turn list their dishes. Every nested bean implements
 * Serializable, so the tree can be written with Java serialization when the lists it holds are
 * serializable too. No class here has a constructor or logic beyond field access, so values come
 * only from initializers and setters.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Adds no fields of its own; all venue data sits in the DiningInfo type given to the base class.
 */
public class DiningDetailEntity extends BaseResponseEntity<DiningDetailEntity.DiningInfo> {
    /**
     * Flat record for one venue: reference fields start null except the three strings preset to
     * "0", and the int and long fields start at 0.
     */
    public static class DiningInfo implements Serializable {
        /**
         * adtype is an int, unlike most neighboring values, and reads 0 until set.
         */
        private int adtype;
        private String boardinggate;
        private String businesshours;
        private String code;
        private String couponsupport;
        private String cuisine;
        /**
         * discountNum is kept as a String, so any arithmetic on it needs parsing first.
         */
        private String discountNum;

        /**
         * Ten string fields declared in one statement; each has its own getter and setter and
         * starts null.
         */
        private String city, clazz, departure, discount,
                flashDiscount, flashId, name, terminal, tc, type;
        /**
         * These three start null, while the similar flashSale, mealCoupon and freeoffer below
         * start as "0".
         */
        private String flashsupport, freesupport, freediscount;
        /**
         * locationGuide is a separate string from location, with its own accessor pair.
         */
        private String imgUrl, inspection, location, notes, rule, locationGuide;
        /**
         * Preset to "0", so getFlashSale returns "0" rather than null until setFlashSale runs;
         * mealCoupon and freeoffer follow the same rule.
         */
        private String flashSale = "0";
        private String mealCoupon = "0";
        private String freeoffer = "0";
        /**
         * Holds any number of image strings, separate from the single imgUrl field.
         */
        private List<String> images;
        private String gate, region, remark, tel;
        /**
         * Stored as a long, whereas DiningListEntity.DiningItem keeps its id as a String, so
         * matching the two needs a conversion.
         */
        private long id;
        /**
         * Each Menus entry carries its own dishes, giving a venue, menu and dish hierarchy.
         */
        private List<Menus> menus;
        private String overview;
        /**
         * The SupportTypesBean type is also used by DiningUseEntity for its support types.
         */
        private List<SupportTypesBean> supportTypes;

        public int getAdtype() {
            return adtype;
        }

        public String getBoardinggate() {
            return boardinggate;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public String getCity() {
            return city;
        }

        /**
         * Java reserves class as a keyword, so this value is held as clazz.
         */
        public String getClazz() {
            return clazz;
        }

        public String getCode() {
            return code;
        }

        public String getCouponsupport() {
            return couponsupport;
        }

        public String getCuisine() {
            return cuisine;
        }

        public String getDeparture() {
            return departure;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscountNum() {
            return discountNum;
        }

        public String getFlashDiscount() {
            return flashDiscount;
        }

        public String getFlashId() {
            return flashId;
        }

        /**
         * Returns "0" when no setter has run, never null in that case.
         */
        public String getFlashSale() {
            return flashSale;
        }

        public String getFlashsupport() {
            return flashsupport;
        }

        public String getFreediscount() {
            return freediscount;
        }

        /**
         * Like getFlashSale, returns the "0" preset until setFreeoffer replaces it.
         */
        public String getFreeoffer() {
            return freeoffer;
        }

        public String getFreesupport() {
            return freesupport;
        }

        public String getGate() {
            return gate;
        }

        /**
         * Returns 0 when setId was never called.
         */
        public long getId() {
            return id;
        }

        /**
         * Returns the stored list itself, so a caller that changes it changes this object's
         * images.
         */
        public List<String> getImages() {
            return images;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInspection() {
            return inspection;
        }

        public String getLocation() {
            return location;
        }

        public String getLocationGuide() {
            return locationGuide;
        }

        /**
         * Returns the "0" preset until setMealCoupon replaces it.
         */
        public String getMealCoupon() {
            return mealCoupon;
        }

        /**
         * Returns null when no menus were set, so callers iterating it must check first.
         */
        public List<Menus> getMenus() {
            return menus;
        }

        public String getName() {
            return name;
        }

        public String getNotes() {
            return notes;
        }

        public String getOverview() {
            return overview;
        }

        public String getRegion() {
            return region;
        }

        public String getRemark() {
            return remark;
        }

        public String getRule() {
            return rule;
        }

        /**
         * Returns the stored list itself, or null if setSupportTypes never ran.
         */
        public List<SupportTypesBean> getSupportTypes() {
            return supportTypes;
        }

        public String getTc() {
            return tc;
        }

        public String getTel() {
            return tel;
        }

        public String getTerminal() {
            return terminal;
        }

        public String getType() {
            return type;
        }

        public void setAdtype(int adtype) {
            this.adtype = adtype;
        }

        public void setBoardinggate(String boardinggate) {
            this.boardinggate = boardinggate;
        }

        public void setBusinesshours(String businesshours) {
            this.businesshours = businesshours;
        }

        public void setCity(String city) {
            this.city = city;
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

        public void setCuisine(String cuisine) {
            this.cuisine = cuisine;
        }

        public void setDeparture(String departure) {
            this.departure = departure;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setDiscountNum(String discountNum) {
            this.discountNum = discountNum;
        }

        public void setFlashDiscount(String flashDiscount) {
            this.flashDiscount = flashDiscount;
        }

        public void setFlashId(String flashId) {
            this.flashId = flashId;
        }

        /**
         * Passing null replaces the "0" preset, after which getFlashSale returns null.
         */
        public void setFlashSale(String flashSale) {
            this.flashSale = flashSale;
        }

        public void setFlashsupport(String flashsupport) {
            this.flashsupport = flashsupport;
        }

        public void setFreediscount(String freediscount) {
            this.freediscount = freediscount;
        }

        /**
         * As with setFlashSale, a null argument clears the "0" preset.
         */
        public void setFreeoffer(String freeoffer) {
            this.freeoffer = freeoffer;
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

        /**
         * Keeps the caller's list reference without copying, so later changes to that list show
         * through getImages.
         */
        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setLocationGuide(String locationGuide) {
            this.locationGuide = locationGuide;
        }

        /**
         * A null argument clears the "0" preset here as well.
         */
        public void setMealCoupon(String mealCoupon) {
            this.mealCoupon = mealCoupon;
        }

        /**
         * Stores the given list reference as is; no copy is taken.
         */
        public void setMenus(List<Menus> menus) {
            this.menus = menus;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public void setOverview(String overview) {
            this.overview = overview;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        /**
         * Stores the given list reference as is; DiningUseEntity holds lists of the same bean
         * type.
         */
        public void setSupportTypes(List<SupportTypesBean> supportTypes) {
            this.supportTypes = supportTypes;
        }

        public void setTc(String tc) {
            this.tc = tc;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * One support entry: an info text, an int supportType that reads 0 until set, and a tag
         * string.
         */
        public static class SupportTypesBean implements Serializable {
            private String info;

            private int supportType;
            private String tag;

            public String getInfo() {
                return info;
            }

            public int getSupportType() {
                return supportType;
            }

            public String getTag() {
                return tag;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public void setSupportType(int supportType) {
                this.supportType = supportType;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }

        /**
         * One menu with its business hours, cover image, name and dishes; every field starts null.
         */
        public static class Menus implements Serializable {
            private String businessHours;
            private String coverImg;
            private String name;
            private List<Dishes> dishes;

            public String getBusinessHours() {
                return businessHours;
            }

            public String getCoverImg() {
                return coverImg;
            }

            /**
             * Returns the stored list, or null when setDishes never ran.
             */
            public List<Dishes> getDishes() {
                return dishes;
            }

            public String getName() {
                return name;
            }

            public void setBusinessHours(String businessHours) {
                this.businessHours = businessHours;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public void setDishes(List<Dishes> dishes) {
                this.dishes = dishes;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * One dish, named by name and placed by its group string; both start null.
             */
            public static class Dishes implements Serializable {
                private String group;
                private String name;

                public String getGroup() {
                    return group;
                }

                public String getName() {
                    return name;
                }

                public void setGroup(String group) {
                    this.group = group;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
