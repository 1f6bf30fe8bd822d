/*
 * Carries a list of card brands, each with a title, logo, brand key and default flag. getItemType
 * lets each brand sit in a list that mixes view types.
 */
package com.lantavo.en.visa.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Card brands offered for payment.
 */
public class BrandEntity extends BaseResponseEntity {
    private List<Brand> list;

    /**
     * Overrides the base class's getList with a list typed as Brand, so callers need no cast.
     */
    @Override
    public List<Brand> getList() {
        return list;
    }

    public void setList(List<Brand> list) {
        this.list = list;
    }

    /**
     * Listed after the saved cards (item type 1) as item type 2.
     */
    public static class Brand implements Serializable, MultiItemEntity {
        private String title;
        private String logo;
        private String cardBrand;
        /**
         * A primitive boolean, so it reads false until set.
         */
        private boolean defaultBrand;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getCardBrand() {
            return cardBrand;
        }

        public void setCardBrand(String cardBrand) {
            this.cardBrand = cardBrand;
        }

        public boolean isDefaultBrand() {
            return defaultBrand;
        }

        public void setDefaultBrand(boolean defaultBrand) {
            this.defaultBrand = defaultBrand;
        }

        /**
         * Every instance returns the same constant, so all brands share one view type.
         */
        @Override
        public int getItemType() {
            return 2;
        }
    }
}
