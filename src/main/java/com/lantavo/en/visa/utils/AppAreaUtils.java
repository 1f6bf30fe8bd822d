/*
 * Returns the cached app area's code, or the literal "app" when nothing is cached or the cached
 * code is null or empty.
 */
package com.lantavo.en.visa.utils;

import android.text.TextUtils;

import com.lantavo.en.visa.cache.AppAreaCache;
import com.lantavo.en.visa.net.entity.AppAreaEntity;

public class AppAreaUtils {

    public static String getAreaCode() {
        AppAreaEntity appArea = AppAreaCache.getAppArea();
        return appArea != null && !TextUtils.isEmpty(appArea.getAreaCode()) ? appArea.getAreaCode() : "app";
    }
}
