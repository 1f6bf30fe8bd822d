/*
 * Serializable holder for one notification, used as the element type of NotificationListEntity's
 * list. Each field is a string with a plain getter and setter, except itemList, which holds
 * title/value pairs in ItemListBean. No field is checked or converted here, so values reach
 * callers exactly as they were set.
 */
package com.lantavo.en.visa.net.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One notification; read is "1" once read.
 */
public class Notification implements Serializable {
    private String id;
    private String type;
    private String title;
    private String description;
    private String content;
    private String icon;
    /**
     * Because this is text and not a boolean, test it with the constant first, as in
     * "1".equals(getRead()). That form also handles a null value without an exception.
     */
    private String read;
    private String link;
    /**
     * The creation time stays as text. Nothing here parses it, so callers get the string
     * unchanged, in whatever format it was set.
     */
    private String createTimeStr;
    private String btnTitle;
    private String btnClickUrl;
    private String dragonCode;
    private String redeemType;
    /**
     * This can be null when the field was never set. The getter hands back this same list
     * reference, so changes made through it also change this object.
     */
    private List<ItemListBean> itemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getBtnClickUrl() {
        return btnClickUrl;
    }

    public void setBtnClickUrl(String btnClickUrl) {
        this.btnClickUrl = btnClickUrl;
    }

    public String getDragonCode() {
        return dragonCode;
    }

    public void setDragonCode(String dragonCode) {
        this.dragonCode = dragonCode;
    }

    public String getRedeemType() {
        return redeemType;
    }

    public void setRedeemType(String redeemType) {
        this.redeemType = redeemType;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * One title/value row of itemList. It implements Serializable because serializing a
     * Notification also serializes every element of its list.
     */
    public static class ItemListBean implements Serializable {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
