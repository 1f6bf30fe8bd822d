/*
 * Static network calls that refresh app-wide state: registering the push token, reloading the user
 * profile and rebuilding the country list stored through DbManager. Each call builds
 * RequestParams, posts through HttpClient and handles the reply in an HttpCallback. User-info
 * refreshes are serialized through the shared pendingRequest field: each new refresh cancels the
 * tracked one first, and its callback clears the field when finished. The country list is parsed
 * and written to the database through ThreadUtils.runOnBackground, and any CountryCallback is then
 * answered through ThreadUtils.runOnMain.
 */
package com.lantavo.en.visa.airport;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.CountryListEntity;
import com.lantavo.en.visa.net.entity.UpdateUserInfoEntity;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局信息更新管理
 *
 */
public class UpdateManager {

    /**
     * Sends the device type, the token and the notification state that PushUtils reports. Only a
     * successful response marks the token as saved, so a failed request leaves that flag
     * untouched. The returned Cancelable lets the caller abort the request.
     */
    public static Cancelable updatePushToken(Context context, String deviceType, String deviceToken, boolean showToast, String cancelTag) {
        RequestParams params = new RequestParams(ApiUrls.PUSH_TOKEN_URL);
        params.putParam("deviceType", deviceType);
        params.putParam("deviceToken", deviceToken);
        params.putParam("allowPush", PushUtils.getNotificationStatus(context));
        return HttpClient.post(params, new HttpCallback<String>(context, showToast) {
            @Override
            public void onSuccess(String s) {
                LogUtils.e("Update", "-------->更新推送Token成功");
                PushUtils.getInstance().setTokenSaved(true);
            }
        });
    }

    /**
     * Tracks the single in-flight user-info request. updateUserInfo sets it, and its onFinished
     * resets it to null.
     */
    private static Cancelable pendingRequest;

    /**
     * 取消用户信息更新请求
     */
    public static void cancelUpdate() {
        // Cancels under the "Update" tag and passes pendingRequest as it is, which includes null
        // when no refresh is running.
        HttpClient.cancelRequest(pendingRequest, "Update");
    }

    /**
     * 加载国家列表
     */
    public static void fetchCountryList(Context context) {
        // The list is still fetched and stored in the database, but no one is notified.
        fetchCountryListWithCallback(context, null);
    }

    /**
     * 加载国家列表，并包含回调
     */
    public static void fetchCountryListWithCallback(Context context, CountryCallback callback) {
        RequestParams params = new RequestParams(ApiUrls.COUNTRY_LIST_URL);
        params.putParam("area", "");
        HttpClient.post(params, new HttpCallback<String>(context, false) {
            @Override
            public void onError(Throwable ex, boolean isCallbackError) {
                super.onError(ex, isCallbackError);
                // Network errors report onEmpty to the callback, the same signal as an empty list.
                notifyCountryCallback(null, null, callback);
            }

            @Override
            public void onSuccess(String json) {
                // Parsing, the delete and the insert run through ThreadUtils.runOnBackground.
                // Every exit path, including exceptions, ends in exactly one notifyCountryCallback
                // call.
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CountryListEntity entity = JSON.parseObject(json, CountryListEntity.class);
                            List<CountryListEntity.CountryItem> countries = entity.getList();
                            if (!CollectionUtils.isEmpty(countries)) {
                                // Old rows for the current language are deleted only after a
                                // non-empty list has arrived, so a failed or empty response keeps
                                // the previous list in the database.
                                DbManager.getInstance().deleteCountryList(LanguageUtils.getCurrentLanguage());
                                List<String> firstWords = new ArrayList<>();
                                // Positions record the server order. For first words "A", "A",
                                // "B", "" the items get positions 0 to 3, and firstWords becomes
                                // ["A","B"], distinct and in first-seen order.
                                int position = 0;
                                for (CountryListEntity.CountryItem item : countries) {
                                    String firstWord = item.getFirstWord();
                                    // Items lacking telabbr are only logged; they are still
                                    // inserted with the rest.
                                    if (TextUtils.isEmpty(item.getTelabbr())) {
                                        LogUtils.log("Update", "国家数据: " + item.getName() + " 缺少telabbr字段");
                                    }
                                    if (!TextUtils.isEmpty(firstWord) && !firstWords.contains(firstWord)) {
                                        firstWords.add(firstWord);
                                    }
                                    item.setPosition(position);
                                    position++;
                                }
                                DbManager.getInstance().insertCountryList(countries);
                                LogUtils.log("Update", "插入国家电话号码列表成功：" + countries.size());
                                notifyCountryCallback(countries, firstWords, callback);
                            } else {
                                notifyCountryCallback(null, null, callback);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyCountryCallback(null, null, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Answered through ThreadUtils.runOnMain. onLoaded receives the stored countries and their
     * distinct first words, and onEmpty covers errors, exceptions and empty results.
     */
    public interface CountryCallback {
        void onLoaded(List<CountryListEntity.CountryItem> countries, List<String> firstWords);

        void onEmpty();
    }

    /**
     * 更新用户信息
     */
    public static void updateUserInfo(Context context, boolean showToast) {
        // Cancels any earlier refresh first, so at most one user-info request is tracked in
        // pendingRequest.
        cancelUpdate();
        pendingRequest = HttpClient.post(new RequestParams(ApiUrls.USER_INFO_URL), new HttpCallback<String>(context, showToast) {
            @Override
            public void onFinished() {
                super.onFinished();
                pendingRequest = null;
            }

            @Override
            public void onSuccess(String s) {
                UpdateUserInfoEntity entity = JSON.parseObject(s, UpdateUserInfoEntity.class);
                String state = entity.getState();
                // The profile is applied and MSG_UPDATE_USER_INFO is posted only when state is
                // "11"; any other state leaves the stored user info unchanged.
                if ("11".equals(state)) {
                    LoginUtils.applyUserInfoEntity(entity.getUserInfo());
                    EventBusHelper.postEvent("MSG_UPDATE_USER_INFO");
                }
            }
        });
    }

    /**
     * Uses the application instance as the context and shows no toast, so it can be called without
     * a Context at hand.
     */
    public static void refreshUserInfo() {
        updateUserInfo(MyApplication.getInstance(), false);
    }

    private static void notifyCountryCallback(List<CountryListEntity.CountryItem> countries, List<String> firstWords, CountryCallback callback) {
        // A null callback makes the fetch silent. A null or empty countries list always maps to
        // onEmpty, whatever firstWords holds.
        if (callback != null) {
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!CollectionUtils.isEmpty(countries)) {
                        callback.onLoaded(countries, firstWords);
                    } else {
                        callback.onEmpty();
                    }
                }
            });
        }
    }
}
