/*
 * Stores one UserInfo as a JSON string in MMKV under the fixed key "UserInfoPaper", shared by all
 * languages. Writes go through UserInfoEncodeHook.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.entity.UserInfo;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.JsonUtils;

@SuppressWarnings("ConstantConditions")
public class UserInfoCache {

    public static void clearUserInfo() {
        MMKVManager.remove("UserInfoPaper");
    }

    public static void saveUserInfo(UserInfo userInfo) {
        UserInfoEncodeHook.encode("UserInfoPaper", JsonUtils.toJson(userInfo));
    }

    public static UserInfo getUserInfo() {
        UserInfo userInfo = null;
        try {
            String userInfoStr = MMKVManager.decodeString("UserInfoPaper", (String) null);
            // A missing entry, or any read or parse exception, ends with null, and the exception
            // is printed.
            userInfo = JsonUtils.fromJson(userInfoStr, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }
}
