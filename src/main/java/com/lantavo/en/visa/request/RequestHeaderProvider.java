/*
 * Supplies the common request parameters and the headers derived from them. getParams rebuilds a
 * sorted map of user, region, language, device and screen values and keeps it in a field, and
 * getHeaders then signs that same map. Calls must come in that order: before any getParams call,
 * getHeaders returns an empty map with no sign or User-Agent, and each later getParams call
 * replaces the map that the next headers are built from.
 */
package com.lantavo.en.visa.request;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.cache.AppAreaCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.UserInfo;
import com.lantavo.en.visa.utils.AppAreaUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.utils.AppVersionUtils;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageDirection;
import com.example.dpnetword.lifecycle.HttpLogger;
import com.example.dpnetword.lifecycle.RequestParamsProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RequestHeaderProvider implements RequestParamsProvider {

    Map<String, String> params;

    @Override
    public Map<String, String> getHeaders() {
        if (params != null) {
            return buildHeaders(params);
        }
        return new HashMap<>();
    }

    public Map<String, String> buildHeaders(Map<String, String> params) {
        // TreeMap keeps its keys in ascending order regardless of insertion order, so the map
        // passed to signParams always iterates in the same key order.
        Map<String, String> headers = new TreeMap<>();
        headers.put("sign", ViewUtils.signParams(params));
        headers.put("User-Agent", HttpLogger.getUserAgent());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        params = new TreeMap<>();
        if (LoginUtils.isLoggedIn()) {
            UserInfo userInfo = LoginUtils.getUserInfo();
            if (userInfo != null) {
                params.put("userId", userInfo.getUserId());
                params.put("sessionId", userInfo.getSessionId());
            }
        }
        // Region is empty only when no area is cached and the user is logged out; a logged-in user
        // with no cached area still gets AppAreaUtils.getAreaCode().
        if (AppAreaCache.getAppArea() == null && !LoginUtils.isLoggedIn()) {
            params.put("region", "");
        } else {
            params.put("region", AppAreaUtils.getAreaCode());
        }
        int width = DensityUtils.getScreenWidth(MyApplication.getInstance());
        int height = DensityUtils.getScreenHeight(MyApplication.getInstance());
        params.put("lang", ApiUrls.getLanguage());
        params.put("device", "android");
        params.put("version", AppVersionUtils.getVersionName(MyApplication.getInstance()));
        params.put("width", width + "");
        params.put("height", height + "");
        params.put("systemLanguage", LanguageDirection.getSystemLanguage(MyApplication.getInstance()));
        return params;
    }
}
