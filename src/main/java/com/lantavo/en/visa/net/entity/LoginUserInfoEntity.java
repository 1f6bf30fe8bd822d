/*
 * Login response with the user's details, a goHome flag and supported languages held in one
 * string. goHome reads false unless set, and any parsing of supportLangs is left to the caller.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * 登录成功后返回用户实体
 */
public class LoginUserInfoEntity extends BaseResponseEntity {

    private UserInfoEntity user;
    private boolean goHome;
    private String supportLangs;

    public String getSupportLangs() {
        return supportLangs;
    }

    public void setSupportLangs(String supportLangs) {
        this.supportLangs = supportLangs;
    }

    public UserInfoEntity getUser() {
        return user;
    }

    public void setUser(UserInfoEntity user) {
        this.user = user;
    }

    public boolean isGoHome() {
        return goHome;
    }

    public void setGoHome(boolean goHome) {
        this.goHome = goHome;
    }
}
