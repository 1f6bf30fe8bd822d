/*
 * Loads the app's base data (all airports, BootUp permission and product data, and the language
 * file) through one entry point and reports a combined result. loadData starts each requested
 * loader and records it in a shared SparseArray. Each loader removes its own entry when it
 * succeeds, and the last removal triggers onSuccess. A failure from any loader cancels whatever is
 * still registered and reports onFailure. selectDefaultAirport is also public and keeps a home
 * airport chosen once the airport list is available.
 */
package com.lantavo.en.visa.airport;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;

import java.util.List;

/**
 * 数据上的处理，包括更新所有机场、BootUp、多语言更新等。
 */
public class AppBaseDataHelper {

    /**
     * 加载所有数据
     */
    public static void loadAllData(Context context, final DataCallback callback) {
        loadData(context, true, true, true, true, callback);
    }

    /**
     * 加载数据，但是不更新BootUp
     */
    public static void loadDataWithoutBootUp(Context context, DataCallback callback) {
        // Same as loadAllData except that BootUp is not requested, so only the airports and
        // language entries have to finish before onSuccess.
        loadData(context, true, true, false, true, callback);
    }

    /**
     * 加载数据，但是不更新多语言
     */
    public static void loadDataWithoutLanguage(Context context, DataCallback callback) {
        loadData(context, true, true, true, false, callback);
    }

    /**
     * 按需加载数据
     *
     * @param loadAirports    是否加载所有机场
     * @param selectDefault   是否所有机场更新之后选中一个默认机场
     * @param loadBootUp      是否加载BootUp
     * @param loadLanguage    是否加载多语言
     */
    public static void loadData(final Context context,
                                final boolean loadAirports,
                                final boolean selectDefault,
                                final boolean loadBootUp,
                                final boolean loadLanguage,
                                final DataCallback callback) {
        // With all three loaders off, the method returns before onStart, so the callback gets no
        // call at all. selectDefault on its own starts nothing.
        if (!loadAirports && !loadBootUp && !loadLanguage) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // Each started loader registers under its own key and removes that key when it succeeds.
        // notifyIfAllFinished and cancelPendingRequests both read this map, so an empty map means
        // every requested loader has finished.
        final SparseArray<Cancelable> requests = new SparseArray<>(3);
        if (loadAirports) {
            requests.put(
                    348,
                    AirportManager.updateAllAirports(context, false, new AirportManager.AirportCallback() {
                        @Override
                        public void onAirportsPreloaded(@Nullable List<? extends AirportEntity> airports) {
                            // Runs when the preloaded list is ready, before the final airport
                            // result arrives. The default airport is touched only when
                            // selectDefault is set. If no default exists and the list is null or
                            // empty, AirportCache.initDefaultAirports is the fallback.
                            if (selectDefault && selectDefaultAirport(airports) == null) {
                                AirportCache.initDefaultAirports();
                            }
                        }

                        @Override
                        public void onAirportsLoaded(@Nullable List<? extends AirportEntity> airports) {
                            // The key is removed before the check, so the size seen by
                            // notifyIfAllFinished already excludes this loader.
                            requests.remove(348);
                            notifyIfAllFinished(requests, callback);
                        }

                        @Override
                        public void onAirportsFailed() {
                            cancelPendingRequests(requests, callback);
                        }
                    }));
        }
        if (loadBootUp) {
            // A BootUp error or onExtra response arrives as onComplete, which this method treats
            // as a failure. onUpdateResult counts as finished whether or not local data changed.
            requests.put(318, BootUpHelper.requestBootUp(context, false, new BootUpHelper.BootUpCallback() {
                @Override
                public void onComplete() {
                    cancelPendingRequests(requests, callback);
                }

                @Override
                public void onUpdateResult(boolean successful) {
                    requests.remove(318);
                    notifyIfAllFinished(requests, callback);
                }
            }));
        }
        if (loadLanguage) {
            // checkLanguageUpdate returns no handle, so a null value holds the slot. The map size
            // then still counts the pending language check.
            requests.put(366, null);
            LanguageManager.checkLanguageUpdate(context, false, new LanguageManager.LanguageUpdateCallback() {
                @Override
                public void onSuccess() {
                    requests.remove(366);
                    notifyIfAllFinished(requests, callback);
                }

                @Override
                public void onFailure() {
                    cancelPendingRequests(requests, callback);
                }
            });
        }
    }

    /**
     * Example: loadDataWithoutBootUp registers two keys. After the airports load, one key remains,
     * and only the language success empties the map and triggers onSuccess.
     */
    private static void notifyIfAllFinished(SparseArray<Cancelable> requests, DataCallback callback) {
        if (callback != null && requests.size() == 0) {
            callback.onSuccess();
        }
    }

    /**
     * Cancels every request still registered, meaning only those that have not finished yet.
     * Exceptions from cancelling are printed and ignored, so onFailure is still delivered.
     */
    private static void cancelPendingRequests(SparseArray<Cancelable> requests, DataCallback callback) {
        try {
            for (int i = 0; i < requests.size(); i++) {
                Cancelable request = requests.valueAt(i);
                HttpClient.cancelRequest(request, "AppBaseDataHelper");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * 设置首页机场 （如果还没有首页机场，则设置机场列表第一个为首页机场）
     */
    @Nullable
    public static AirportEntity selectDefaultAirport(@Nullable List<? extends AirportEntity> airports) {
        // An existing default always wins and is returned unchanged. Otherwise the first airport
        // of the list is saved and returned. The result is null only when there is no default and
        // the list is null or empty, which loadData uses to fall back to initDefaultAirports.
        AirportEntity defaultAirport = AirportCache.getDefaultAirport();
        if (defaultAirport == null) {
            // 默认选择第一个机场
            if (airports != null && !CollectionUtils.isEmpty(airports)) {
                LogUtils.error("AppBaseDataHelper", "保存默认机场");
                defaultAirport = airports.get(0);
                AirportCache.saveDefaultAirport(defaultAirport);
            }
        }
        return defaultAirport;
    }

    /**
     * onStart comes once before any request is sent, and onSuccess comes after every requested
     * loader succeeded. onFailure comes from a failure path of any loader.
     */
    public interface DataCallback {

        void onStart();

        void onSuccess();

        void onFailure();
    }
}
