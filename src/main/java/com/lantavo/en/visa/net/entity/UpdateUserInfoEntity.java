/*
 * Wraps an updated user record in a response as a single UserInfoEntity, which is null until
 * setUserInfo is called.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class UpdateUserInfoEntity extends BaseResponseEntity {

    private UserInfoEntity userInfo;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

}
