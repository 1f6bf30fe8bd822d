/*
 * Keeps, for each userInfo string, a list of login user strings in MMKV under
 * "UserLoginListEntity" plus that string, with no separator. addLoginUser appends to the stored
 * list and writes it back, and getLastLoginUser returns the most recently appended entry.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.net.entity.UserLoginListEntity;
import com.lantavo.intlapp.manager.MMKVManager;

import java.util.ArrayList;
import java.util.List;

public class UserLoginListCache {

    public static UserLoginListEntity getUserLoginEntity(String userInfo) {
        UserLoginListEntity entity = null;
        try {
            entity = MMKVManager.decodeObject("UserLoginListEntity" + userInfo, UserLoginListEntity.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    public static String getLastLoginUser(String userInfo, String defValue) {
        UserLoginListEntity entity = getUserLoginEntity(userInfo);

        if (entity != null && entity.getUserList() != null && entity.getUserList().size() > 0) {
            // The last element is the latest addition. An absent entity, or a null or empty list,
            // leaves defValue as the result.
            defValue = entity.getUserList().get(entity.getUserList().size() - 1);
        }

        return defValue;
    }

    private static void saveUserLoginEntity(String userInfo, UserLoginListEntity entity) {
        UserLoginEncodeHook.encode("UserLoginListEntity" + userInfo, entity);
    }

    public static void addLoginUser(String userInfo, String loginUser) {
        UserLoginListEntity entity = getUserLoginEntity(userInfo);
        if (entity != null) {
            // Appends without checking for duplicates, so adding "a" to ["a"] stores ["a", "a"]. A
            // stored entity must carry a non-null list here.
            entity.getUserList().add(loginUser);
        } else {
            List<String> userList = new ArrayList<>();
            userList.add(loginUser);
            // A missing or unreadable entry starts a new entity built from userInfo and a
            // one-element list.
            entity = new UserLoginListEntity(userInfo, userList);
        }

        saveUserLoginEntity(userInfo, entity);
    }
}
