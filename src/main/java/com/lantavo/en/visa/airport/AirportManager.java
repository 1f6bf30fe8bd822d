/*
 * Fetches airport lists from the server, one full list plus lounge, restaurant, limousine and VVIP
 * lists chosen by a pmCode parameter, and replaces the matching Room rows for the current
 * language. Each update posts a request, cancels the previous request of the same kind held in a
 * static field, then parses and stores the response on a background thread. Results reach an
 * optional AirportCallback through notifyCallback on the UI thread: code 462 calls
 * onAirportsPreloaded, 461 calls onAirportsLoaded and 463 calls onAirportsFailed.
 * AirportRequestCallback sends HTTP errors and extra responses down the same 463 failure path.
 */
package com.lantavo.en.visa.airport;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.CommonAirportEntity;
import com.lantavo.en.visa.net.entity.CommonAirportListEntity;
import com.lantavo.en.visa.net.entity.DiningAirportListEntity;
import com.lantavo.en.visa.net.entity.LimoAirportListEntity;
import com.lantavo.en.visa.net.entity.LoungeAirportListEntity;
import com.lantavo.en.visa.net.entity.VvipAirportListEntity;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AirportManager {
    /**
     * Handles of the latest request for each list kind. Each update method passes the stored
     * handle to HttpClient.cancelRequest before storing the new one. Because they are static,
     * these handles are shared by every caller in the process.
     */
    private static Cancelable allAirportsRequest;
    private static Cancelable diningRequest;
    private static Cancelable limoRequest;
    private static Cancelable loungeRequest;
    private static Cancelable vvipRequest;

    /**
     * 全量的机场都在这里更新
     */
    public static Cancelable updateAllAirports(Context context, boolean isShowLoading, AirportManager.AirportCallback callback) {
        LogUtils.e("AirportManager", "开始更新机场");
        // No pmCode is added here, which is what makes this the full list; the per-type updates
        // add pmCode, some to this URL and some to their own.
        RequestParams params = new RequestParams(ApiUrls.AIRPORT_LIST);
        HttpClient.cancelRequest(allAirportsRequest, "");
        allAirportsRequest = HttpClient.post(params, new AirportRequestCallback<String>(context, isShowLoading, callback) {
            @Override
            public void onSuccess(String result) {
                // Parsing and Room writes run off the main thread; notifyCallback switches back to
                // the UI thread before the caller is called.
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<CommonAirportEntity> airports = parseAndSaveAirports(result);
                            // Here both notifications are sent after the rows are saved, preload
                            // first, so a caller receives the same list twice. The per-type
                            // updates instead send the preload before inserting.
                            notifyCallback(airports, 462, callback);
                            notifyCallback(airports, 461, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("AirportManager", "更新机场数据失败：" + e.getMessage());
                            // Any parse or database error ends here and reports onAirportsFailed
                            // instead of a list.
                            notifyCallback(null, 463, callback);
                        }
                    }
                });
            }
        });
        return allAirportsRequest;
    }

    /**
     * Refresh with no loading indicator and no callback, so the result is only written to the
     * database.
     */
    public static void updateAllAirports(Context context) {
        AirportManager.updateAllAirports(context, false, null);
    }

    /**
     * 带回掉更新单一机场
     */
    public static void updateAirportsByType(Context context, @Nullable String pmCode, AirportCallback callback) {
        // A null or empty pmCode falls back to the full list. For example, "lounge" starts
        // updateLoungeAirports. Any code other than the four handled below starts no request, and
        // the callback is never called.
        if (TextUtils.isEmpty(pmCode)) {
            AirportManager.updateAllAirports(context, false, callback);
            return;
        }
        switch (pmCode) {
            case "lounge":
                AirportManager.updateLoungeAirports(context, false, callback);
                break;
            case "restaurant":
                AirportManager.updateDiningAirports(context, false, callback);
                break;
            case "limousine":
                AirportManager.updateLimoAirports(context, false, callback);
                break;
            case "vvip":
                AirportManager.updateVvipAirports(context, false, callback);
            default:
                break;
        }
    }

    /**
     * 解析机场数据并保存到本地
     */
    @NotNull
    private static List<CommonAirportEntity> parseAndSaveAirports(String result) {
        // If the text parses to null, getList throws a NullPointerException, which the caller's
        // catch turns into a 463 failure.
        CommonAirportListEntity entity = JSON.parseObject(result, CommonAirportListEntity.class);
        List<CommonAirportEntity> airports = entity.getList();
        // An empty or missing list leaves the stored rows untouched, so the previous airports for
        // this language survive an empty response. Only a non-empty list replaces them, deleting
        // this language's rows first.
        if (!CollectionUtils.isEmpty(airports)) {
            LogUtils.info("AirportManager",
                    "room 机场列表插入成功：" + airports.size() + ", 当前语种：" + ApiUrls.getLanguage());
            DbManager.airportDao().deleteByLanguage(ApiUrls.getLanguage());
            DbManager.airportDao().insertAll(airports);
        }
        // This can be null when the response has no list; both callbacks then receive null.
        return airports;
    }

    public static void updateDiningAirports(Context context) {
        AirportManager.updateDiningAirports(context, false, null);
    }

    public static void updateDiningAirports(Context context, boolean isShowLoading, AirportCallback callback) {
        // This uses the same URL as the full list, narrowed by pmCode=restaurant.
        RequestParams params = new RequestParams(ApiUrls.AIRPORT_LIST);
        params.putParam("pmCode", "restaurant");
        HttpClient.cancelRequest(diningRequest, "AirportManager");
        diningRequest = HttpClient.post(params, new AirportRequestCallback<String>(context, isShowLoading, callback) {
            @Override
            public void onSuccess(String result) {
                ThreadUtils.runInBackground(() ->{
                    // This path deletes the current language's dining rows before parsing, so an
                    // empty list or a parse error leaves no dining rows for that language.
                    try {
                        // 1、删除用餐机场列表数据
                        DbManager.diningAirportDao().deleteByLanguage(ApiUrls.getLanguage());
                        LogUtils.e("AirportManager", "删除餐厅机场列表");

                        // 2、保存用餐机场列表数据
                        DiningAirportListEntity listEntity = JSON.parseObject(result, DiningAirportListEntity.class);
                        List airports = listEntity.getList();
                        // The preload fires with the parsed list before the insert, and
                        // onAirportsLoaded fires after it. Both receive null if the response had
                        // no list.
                        notifyCallback(airports, 462, callback);
                        if (!CollectionUtils.isEmpty(airports)) {
                            LogUtils.e("AirportManager", "插入餐厅机场列表成功: " + airports.size());
                            DbManager.diningAirportDao().insertAll(airports);
                        }
                        notifyCallback(airports, 461, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AirportManager.notifyCallback(null, 463, callback);
                    }
                });
            }
        });
    }

    /**
     * A null callback returns before anything is posted, which is how the overloads without a
     * callback stay silent. Any what other than 461, 462 or 463 posts a task that does nothing.
     * The list is passed on as given, null included.
     */
    private static void notifyCallback(List<? extends AirportEntity> airports, int what, AirportCallback call) {
        if (call == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            switch (what) {
                case 461:
                    call.onAirportsLoaded(airports);
                    break;
                case 462:
                    call.onAirportsPreloaded(airports);
                    break;
                case 463:
                    call.onAirportsFailed();
                default:
                    break;
            }
        });
    }

    public static void updateLimoAirports(Context context) {
        AirportManager.updateLimoAirports(context, false, null);
    }

    public static void updateLimoAirports(Context context, boolean isShowLoading, AirportCallback callback) {
        // Limousine airports have their own URL but still send pmCode.
        RequestParams requestParams = new RequestParams(ApiUrls.LIMOUSINE_AIRPORT_LIST);
        requestParams.putParam("pmCode", "limousine");
        HttpClient.cancelRequest(limoRequest, "AirportManager");
        limoRequest = HttpClient.post(requestParams, new AirportRequestCallback<String>(context, isShowLoading, callback) {
            @Override
            public void onSuccess(String results) {
                ThreadUtils.runInBackground(()->{
                    try {
                        LimoAirportListEntity listEntity = JSON.parseObject(results, LimoAirportListEntity.class);
                        List airports = listEntity.getList();
                        AirportManager.notifyCallback(airports, 462, callback);
                        if (!CollectionUtils.isEmpty(airports)) {
                            // Deletion and insert happen only for a non-empty list, so an empty or
                            // listless response keeps the limousine rows already stored.
                            DbManager.limousineAirportDao().deleteByLanguage(ApiUrls.getLanguage());  // 先清除然后插入当前数据
                            DbManager.limousineAirportDao().insertAll(airports);
                            LogUtils.e("AirportManager", "插入礼宾车机场列表成功: " + airports.size());
                        }
                        AirportManager.notifyCallback(airports, 461, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AirportManager.notifyCallback(null, 463, callback);
                    }
                });
            }
        });
    }

    public static void updateLoungeAirports(Context context) {
        AirportManager.updateLoungeAirports(context, false, null);
    }

    public static void updateLoungeAirports(Context context, boolean isShowLoading, AirportCallback callback) {
        RequestParams requestParams = new RequestParams(ApiUrls.AIRPORT_LIST);
        requestParams.putParam("pmCode", "lounge");
        HttpClient.cancelRequest(loungeRequest, "AirportManager");
        loungeRequest = HttpClient.post(requestParams, new AirportRequestCallback<String>(context, isShowLoading, callback) {
            @Override
            public void onSuccess(String result) {
                ThreadUtils.runInBackground(()->{
                    try {
                        LogUtils.e("AirportManager", "删除以前休息室机场列表");
                        // As in the dining update, lounge rows are deleted before parsing, so an
                        // empty or unparsable response clears them for this language.
                        DbManager.loungeAirportDao().deleteByLanguage(ApiUrls.getLanguage());

                        LoungeAirportListEntity listEntity = JSON.parseObject(result, LoungeAirportListEntity.class);
                        List airports = listEntity.getList();
                        AirportManager.notifyCallback(airports, 462, callback);
                        if (!CollectionUtils.isEmpty(airports)) {
                            LogUtils.e("AirportManager", "插入休息室机场列表成功: " + airports.size());
                            DbManager.loungeAirportDao().insertAll(airports);
                        }
                        AirportManager.notifyCallback(airports, 461, callback);

                    } catch (Exception e) {
                        e.printStackTrace();
                        AirportManager.notifyCallback(null, 463, callback);
                    }
                });
            }
        });
    }

    /**
     * No overload without a callback exists for VVIP; updateAirportsByType reaches this method
     * with isShowLoading set to false.
     */
    public static void updateVvipAirports(Context context, boolean isShowLoading, AirportCallback callback) {
        RequestParams requestParams = new RequestParams(ApiUrls.VVIP_AIRPORT_LIST);
        requestParams.putParam("pmCode", "vvip");  // 添加参数
        HttpClient.cancelRequest(vvipRequest, "AirportManager");
        vvipRequest = HttpClient.post(requestParams, new AirportRequestCallback<String>(context, isShowLoading, callback) {
            @Override
            public void onSuccess(String result) {
                ThreadUtils.runInBackground(()->{
                    try {
                        VvipAirportListEntity listEntity = JSON.parseObject(result, VvipAirportListEntity.class);
                        List airports = listEntity.getList();
                        AirportManager.notifyCallback(airports, 462, callback);
                        // As on the limousine path, old VVIP rows are kept unless the new list is
                        // non-empty.
                        if (!CollectionUtils.isEmpty(airports)) {
                            DbManager.vvipAirportDao().deleteByLanguage(ApiUrls.getLanguage());
                            DbManager.vvipAirportDao().insertAll(airports);
                            LogUtils.e("AirportManager", "插入要客通该机场成功：" + airports.size());
                        }
                        AirportManager.notifyCallback(airports, 461, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AirportManager.notifyCallback(null, 463, callback);
                    }
                });
            }
        });
    }

    /**
     * 机场更新回调
     * 更新态、刷新态
     */
    public static abstract class AirportCallback {
        /**
         * 更新态
         */
        public void onAirportsPreloaded(@Nullable List<? extends AirportEntity> airports) {
        }

        /**
         * 更新失败提示语
         */
        public void onAirportsFailed() {
        }

        /**
         * 刷新态
         * @param airports 机场列表
         */
        public abstract void onAirportsLoaded(@Nullable List<? extends AirportEntity> airports);
    }

    /**
     * 机场接口回调对象
     */
    static class AirportRequestCallback<T> extends HttpCallback<T> {
        /**
         * The caller's AirportCallback, possibly null, kept so that the error hooks can report 463
         * to it.
         */
        private AirportCallback callback;

        AirportRequestCallback(Context context, boolean showLoading, AirportCallback callback) {
            super(context, showLoading);
            this.callback = callback;
        }

        @Override
        public void onExtra(String info, String extra) {
            // The base handling runs first, then the caller is told the update failed. onSuccess
            // is supplied by each anonymous subclass.
            super.onExtra(info, extra);
            notifyCallback(null, 463, this.callback);
        }

        @Override
        public void onError(Throwable exception, boolean networkError) {
            // Network and non-network errors both map to the same 463 failure, and the
            // networkError flag is not passed on.
            super.onError(exception, networkError);
            notifyCallback(null, 463, this.callback);
        }
    }
}
