package com.lantavo.en.visa.net.entity;

import java.io.Serializable;

/**
 * A filter or sort tag: label is shown, value is sent; selected marks the chosen one.
 */
public class TagEntity implements Serializable {
    private String label;
    private String value;
    private boolean selected;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
