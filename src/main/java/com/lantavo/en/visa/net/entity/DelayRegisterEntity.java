/*
 * Response that adds a single invalidTip text to the base response fields; it stays null until
 * setInvalidTip runs.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * description 可延期的注册信息
 */
public class DelayRegisterEntity extends BaseResponseEntity {
    // 失效提示
    private String invalidTip;

    public String getInvalidTip() {
        return invalidTip;
    }

    public void setInvalidTip(String invalidTip) {
        this.invalidTip = invalidTip;
    }
}
