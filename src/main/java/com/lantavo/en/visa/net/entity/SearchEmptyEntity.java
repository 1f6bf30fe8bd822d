package com.lantavo.en.visa.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Row shown in a search list when nothing matches; itemType picks its layout.
 */
public class SearchEmptyEntity implements MultiItemEntity, Serializable {
    private String title;
    private int itemType;

    public SearchEmptyEntity(String title, int itemType) {
        this.title = title;
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
