/*
 * Extends BaseResponseEntity with a list of DragonCardEntity cards and a discountOffer flag;
 * getList overrides the base accessor to return this class's own list, which is null until set.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class DragonCardListEntity extends BaseResponseEntity {

    private List<DragonCardEntity> list;
    private boolean discountOffer;

    public boolean isDiscountOffer() {
        return discountOffer;
    }

    public void setDiscountOffer(boolean discountOffer) {
        this.discountOffer = discountOffer;
    }

    @Override
    public List<DragonCardEntity> getList() {
        return list;
    }

    public void setList(List<DragonCardEntity> list) {
        this.list = list;
    }
}
