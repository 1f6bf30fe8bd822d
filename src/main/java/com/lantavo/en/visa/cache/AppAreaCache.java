/*
 * Stores and reads one AppAreaEntity per language in MMKV under "AppAreaEntity_" plus
 * ApiUrls.getLanguage(), so each language reads its own entry.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.AppAreaEntity;
import com.lantavo.intlapp.manager.MMKVManager;

/**
 * 地域服务缓存
 */
public class AppAreaCache {

    public static AppAreaEntity getAppArea() {
        AppAreaEntity appAreaEntity = null;
        try {
            // A read that throws is printed and yields null. A missing entry also yields null,
            // given the null fallback.
            appAreaEntity = MMKVManager.decodeObject("AppAreaEntity_" + ApiUrls.getLanguage(), AppAreaEntity.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appAreaEntity;
    }

    public static void saveAppArea(AppAreaEntity appArea) {
        AppAreaEncodeHook.encode("AppAreaEntity_" + ApiUrls.getLanguage(), appArea);
    }
}
