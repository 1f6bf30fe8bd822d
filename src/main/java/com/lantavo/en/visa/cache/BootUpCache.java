/*
 * Caches BootUpEntity objects as JSON strings in MMKV, one per language and caller-chosen postfix.
 * saveBootUp serializes with JsonUtils and writes through BootUpEncodeHook, and getBootUp reads
 * the string back and parses it.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.BootUpEntity;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.JsonUtils;

/**
 * 开机加载
 */
public class BootUpCache {

    private static String buildBootUpKey(String postfix) {
        final String agent = ApiUrls.getLanguage();
        // For language "ja_JP" and postfix "home", the key is "BootUpEntity_ja_JP_home".
        return "BootUpEntity_" + agent + "_" + postfix;
    }

    public static BootUpEntity getBootUp(String postfix) {
        BootUpEntity bootUp = null;
        try {
            String key = buildBootUpKey(postfix);
            String bootUpStr = MMKVManager.decodeString(key, (String) null);
            bootUp = JsonUtils.fromJson(bootUpStr, BootUpEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bootUp;
    }

    public static void saveBootUp(BootUpEntity bootUp, String postfix) {
        String key = buildBootUpKey(postfix);
        BootUpEncodeHook.encode(key, JsonUtils.toJson(bootUp));
    }
}
