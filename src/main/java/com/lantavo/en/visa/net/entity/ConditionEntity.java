/*
 * Describes one condition as a title, a key and the TagEntity values that belong to it.
 */
package com.lantavo.en.visa.net.entity;

import java.io.Serializable;
import java.util.List;

public class ConditionEntity implements Serializable {
    private String title;
    private String key;
    private List<TagEntity> valueList;

    public ConditionEntity() {
    }

    /**
     * Keeps the given list reference without copying it, while the no-argument constructor leaves
     * all three fields null.
     */
    public ConditionEntity(String title, String key, List<TagEntity> valueList) {
        this.title = title;
        this.key = key;
        this.valueList = valueList;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public List<TagEntity> getValueList() {
        return valueList;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValueList(List<TagEntity> valueList) {
        this.valueList = valueList;
    }
}
