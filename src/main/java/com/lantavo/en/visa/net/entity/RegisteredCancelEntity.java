package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * Answer to a cancel check of a registered flight: the dialog type and its text.
 */
public class RegisteredCancelEntity extends BaseResponseEntity {
    private String type;
    private String tip;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
