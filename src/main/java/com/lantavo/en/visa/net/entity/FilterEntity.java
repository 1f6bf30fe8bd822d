/*
 * Describes one filter group: a title, a key, and the TagEntity values offered under it. All three
 * are set through the constructor and can be changed later by setters. There is no no-argument
 * constructor, and the values list is kept by reference, so later changes to the caller's list
 * show through.
 */
package com.lantavo.en.visa.net.entity;

import java.io.Serializable;
import java.util.List;

public class FilterEntity implements Serializable {

    private String title;
    private String key;
    private List<TagEntity> valueList;

    /**
     * @param title 筛选项标题
     * @param key 筛选key
     * @param valueList 筛选值列表
     */
    public FilterEntity(String title, String key, List<TagEntity> valueList) {
        this.title = title;
        this.key = key;
        this.valueList = valueList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<TagEntity> getValueList() {
        return valueList;
    }

    public void setValueList(List<TagEntity> valueList) {
        this.valueList = valueList;
    }
}
