/*
 * Row shown for network errors, with view type 9 and the default span of 2.
 */
package com.lantavo.en.visa.net.entity;

/**
 * 网络异常占位
 */
public class InternetEntity implements HomeMultipleEntity {
    @Override
    public int getItemType() {
        return ITEM_TYPE_NET_ERROR;
    }

    @Override
    public int getSpanSize() {
        return DEFAULT_SPAN_SIZE;
    }
}
