/*
 * Loads a logo for logged-in users and delivers it through LogoCallback on the main thread. A
 * background task first hands over any cached logo, then always requests a fresh one sized by the
 * screen width. The reply is parsed on a background thread, replaces the cached logo and is
 * delivered again. A caller can therefore receive onLoaded twice, first with the cached logo and
 * then with the online one.
 */
package com.lantavo.en.visa.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.cache.DragonLogoCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.DragonImageEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

public class LogoUtils {

    public static void loadLogo(Context context, LogoCallback callback) {
        // Logged-out users get no callback at all.
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                DragonImageEntity cacheLogo = DragonLogoCache.getDragonLogo();
                if (cacheLogo != null) {
                    LogUtils.e("LogoUtils", "缓存logo");
                    dispatchLogo(cacheLogo, callback);
                }
                // Runs even when a cached logo was delivered, so the cache is refreshed each time.
                fetchOnlineLogo(context, callback);
            }
        });
    }

    private static void dispatchLogo(DragonImageEntity logo, LogoCallback callback) {
        // A null logo or callback delivers nothing.
        if (logo != null && callback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(logo);
                }
            });
        }
    }

    private static void fetchOnlineLogo(Context context, LogoCallback callback) {
        LogUtils.e("LogoUtils", "获取在线logo");
        RequestParams params = new RequestParams(ApiUrls.DRAGON_LOGO);
        params.putParam("screenWidth", DensityUtils.getScreenWidth(context) + "");
        // The false argument goes to the constructor parameter that LoginCallback names
        // showLoading, so no loading indicator is requested for this fetch.
        HttpClient.post(params, new LoadingCallback<String>(context, false) {
            @Override
            public void onSuccess(final String json) {
                // Parsing and the cache writes run off the main thread; only delivery goes back to
                // the main thread.
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        DragonImageEntity data = JSON.parseObject(json, DragonImageEntity.class);
                        // The old entry is cleared before the parsed one is saved.
                        DragonLogoCache.clearDragonLogo();
                        DragonLogoCache.saveDragonLogo(data);
                        dispatchLogo(data, callback);
                    }
                });
            }
        });
    }

    public interface LogoCallback {
        void onLoaded(DragonImageEntity entity);
    }
}
