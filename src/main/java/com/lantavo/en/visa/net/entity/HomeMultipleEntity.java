/*
 * Shared contract for home list rows: each reports a view type for the multi-type adapter and how
 * many grid columns it spans.
 */
package com.lantavo.en.visa.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface HomeMultipleEntity extends MultiItemEntity {
    //根据当前类型决定在recycleview中占多少的列数
    int DEFAULT_SPAN_SIZE = 2;
    int DISCOUNT_SPAN_SIZE = 1;
    int ITEM_TYPE_DEALS = 4;
    int ITEM_TYPE_FLIGHT = 5;
    int ITEM_TYPE_DISCOUNTS = 6;
    int ITEM_TYPE_PRODUCT = 7;
    int ITEM_TYPE_SERVICE = 8;
    int ITEM_TYPE_NET_ERROR = 9;
    /**
     * 2 << 3 equals 16, which keeps this type clear of 4 to 9.
     */
    int ITEM_TYPE_DATA_EMPTY = 2 << 3;

    int getSpanSize();

}
