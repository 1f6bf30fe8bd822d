/*
 * Builds the home index for an airport id off the main thread, from either the local cache or a
 * server response, and hands it to ResultCallback together with the pull-refresh flag. Server data
 * is saved and parsed only when it differs from the cached copy, ignoring the "currentTime" field.
 * Each category of a parsed server index is then cut to its first ten items. Cached data saved
 * with the "local_data" type is instead filtered against the product-limit record in the database.
 * Only items whose ids the limit data lists for that airport are kept, up to ten per category.
 */
package com.lantavo.en.visa.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;
import com.lantavo.en.visa.net.entity.HomeIndexEntity;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTask extends AsyncTask<String, Void, HomeIndexEntity> {

    private String taskType;
    /**
     * Passed through unchanged to the callback; the task itself does not use it.
     */
    private boolean isPullRefresh;
    private ResultCallback callback;

    public HomeTask(@ExecuteType String taskType, boolean isPullRefresh, @NonNull ResultCallback callback) {
        this.taskType = taskType;
        this.isPullRefresh = isPullRefresh;
        this.callback = callback;
    }

    @Override
    protected HomeIndexEntity doInBackground(String... args) {
        // args[0] is the airport id; server tasks also need the response JSON in args[1].
        if (CollectionUtils.isEmpty(args)) {
            return null;
        }

        String aid = args[0];
        HomeIndexEntity indexEntity;
        if ("local_data".equals(taskType)) {
            return loadLocalData(aid);
        } else {
            String result = args[1];
            if (!TextUtils.isEmpty(result)) {
                String localIndexStr = LocalCache.getHomeIndex(aid);

                if (!result.equals(localIndexStr)) {
                    // Starts true, so an empty cache or a failed comparison still saves the
                    // response.
                    boolean isServerDataChanged = true;

                    if (!TextUtils.isEmpty(localIndexStr)) {
                        try {
                            isServerDataChanged = isServerDataChanged(localIndexStr, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (isServerDataChanged) {
                        LocalCache.saveHomeIndex(aid, result);
                        LogUtils.info("HomeTask", "保存首页缓存成功...");
                        // Fresh server data is parsed with isLocal false, so it is only truncated,
                        // not filtered.
                        indexEntity = parseHomeIndex(aid, result, false);
                        return indexEntity;
                    }
                } else {
                    LogUtils.info("HomeTask", "本地缓存和服务器一致...");
                }
            }
        }
        // Null tells the callback that no new index was produced.
        return null;
    }

    private boolean isServerDataChanged(String localIndexStr, String result)
            throws JSONException {
        boolean isServerDataChanged = true;

        JSONObject localJson = new JSONObject(localIndexStr);
        JSONObject serverJson = new JSONObject(result);
        // With currentTime dropped, two responses that differ only in that field count as equal.
        // Any other difference keeps the result as changed. A parse error is thrown to the caller,
        // which then keeps its default of changed.
        localJson.remove("currentTime");
        serverJson.remove("currentTime");
        localIndexStr = localJson.toString();
        result = serverJson.toString();

        if (localIndexStr.equals(result)) {
            isServerDataChanged = false;
            LogUtils.info("HomeTask", "本地缓存与服务器一致...");
        }

        return isServerDataChanged;
    }

    private HomeIndexEntity loadLocalData(String aid) {
        // filled with the cached json and the type it was saved with
        String[] homeCache = new String[2];
        LocalCache.loadHomeIndex(aid, homeCache);
        // Only a cache entry whose stored type equals "local_data" is filtered; any other stored
        // type is only truncated to ten items per category.
        return parseHomeIndex(aid, homeCache[0], "local_data".equals(homeCache[1]));
    }

    private HomeIndexEntity parseHomeIndex(String aid, String json, boolean isLocal) {
        HomeIndexEntity indexEntity = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                // A failure anywhere in parsing or filtering is caught below. The method then
                // returns whatever indexEntity holds at that point, possibly null.
                indexEntity = JSON.parseObject(json, HomeIndexEntity.class);
                if (indexEntity != null) {
                    List<HomeIndexEntity.IndexInfo> list = indexEntity.getList();
                    if (isLocal) {
                        LogUtils.info("HomeTask", "当前为缓存数据...筛选开始");
                        // filterIndexInfos may return null, which then replaces the entity's whole
                        // list.
                        list = filterIndexInfos(aid, list);
                        indexEntity.setList(list);
                    } else {
                        LogUtils.info("HomeTask", "当前为在线数据...无需筛选");
                        list = limitInnerArrays(aid, list);
                        indexEntity.setList(list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return indexEntity;
    }

    private List<HomeIndexEntity.IndexInfo> filterIndexInfos(String aid, List<HomeIndexEntity.IndexInfo> list)
            throws JSONException {
        // The limit record is read from the database on every call. When it has no data, the list
        // is returned unfiltered.
        if (!CollectionUtils.isEmpty(list)) {
            AirportProductLimitEntity limitEntity =
                    DbManager.getProductLimitDao().queryLimit(ApiUrls.getLanguage(),
                            MembershipUtils.getAgentKey());

            String limitStr = null;
            if (limitEntity != null) {
                limitStr = limitEntity.getData();
            }

            if (!TextUtils.isEmpty(limitStr)) {
                LogUtils.info("HomeTask", "存在筛选条件，开始筛选数据");
                JSONObject object = new JSONObject(limitStr);
                // The limit data maps an airport id to an array whose first object holds, per
                // category key, objects with an "id". A missing or empty entry for this airport
                // returns null.
                JSONArray array = object.optJSONArray(aid);
                if (CollectionUtils.isEmpty(array)) {
                    LogUtils.info("HomeTask", "筛选数组为空");
                    return null;
                }
                JSONObject data = array.optJSONObject(0);
                if (data == null) {
                    LogUtils.info("HomeTask", "筛选对象为空");
                    return null;
                } else {
                    String typeKey = null;

                    for (HomeIndexEntity.IndexInfo info : list) {
                        String type = info.getType();

                        if (!TextUtils.isEmpty(type)) {
                            // Types 1, 2, 3 and 7 map to limit keys; infos of any other type keep
                            // their items untouched.
                            switch (type) {
                                case "1":
                                    typeKey = "lounge";
                                    break;
                                case "2":
                                    typeKey = "restaurant";
                                    break;
                                case "3":
                                    typeKey = "spa";
                                    break;
                                case "7":
                                    typeKey = "citydining";
                                    break;
                                default:
                                    typeKey = null;
                                    break;
                            }
                        } else {
                            typeKey = null;
                        }

                        if (!TextUtils.isEmpty(typeKey)) {
                            List<HomeIndexEntity.InnerData> innerArray = info.getInnerArray();
                            if (CollectionUtils.isEmpty(innerArray)) continue;
                            JSONArray productJsonArray = data.optJSONArray(typeKey);
                            List<HomeIndexEntity.InnerData> filterResult = new ArrayList<>();
                            // A category the limit data does not list is emptied rather than kept.
                            if (CollectionUtils.isEmpty(productJsonArray)) {
                                info.setInnerArray(filterResult);
                                continue;
                            }

                            // Results follow the order of ids in the limit data, not of the items.
                            // Example: limit ids "8", "3" with items 3, 5, 8 give [8, 3]. A
                            // repeated id in either list is added again.
                            for (int j = 0; j < productJsonArray.length(); j++) {
                                JSONObject json = productJsonArray.optJSONObject(j);
                                String id = json.optString("id");
                                if (!TextUtils.isEmpty(id)) {
                                    for (int k = 0; k < innerArray.size(); k++) {
                                        HomeIndexEntity.InnerData innerData = innerArray.get(k);
                                        if (id.equals(innerData.getId() + "")) {
                                            // 筛选后的数据太多时，取前10条
                                            if (filterResult.size() < 10) {
                                                filterResult.add(innerData);
                                            } else {
                                                // The break only ends the item loop for this id.
                                                // Later ids are still scanned but cannot add more.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            info.setInnerArray(filterResult);
                        }
                    }
                }
            }
        }

        return list;
    }

    private List<HomeIndexEntity.IndexInfo> limitInnerArrays(String aid, List<HomeIndexEntity.IndexInfo> list) {
        // 在线版数据，每个分类只展示前10条
        if (!CollectionUtils.isEmpty(list)) {
            List<HomeIndexEntity.InnerData> allData = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                HomeIndexEntity.IndexInfo info = list.get(i);
                List<HomeIndexEntity.InnerData> innerArray = info.getInnerArray();
                List<HomeIndexEntity.InnerData> innerArrayResult = new ArrayList<>();
                // Infos with an empty item list are left as they are. The others keep their first
                // ten items in their original order; for example, 14 items become items 1 to 10.
                if (!CollectionUtils.isEmpty(innerArray)) {
                    for (int j = 0; j < innerArray.size(); j++) {
                        HomeIndexEntity.InnerData innerData = innerArray.get(j);
                        allData.add(innerData);
                        if (innerArrayResult.size() < 10) {
                            innerArrayResult.add(innerData);
                        }
                    }
                    info.setInnerArray(innerArrayResult);
                }
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(HomeIndexEntity result) {
        if (callback != null) {
            // isExistsCache is true only when the task ran as "local_data", whatever the cached
            // type was.
            callback.onResult(result, isPullRefresh, "local_data".equals(taskType));
        }
    }

    public interface ResultCallback {

        /**
         * imEntity is null when there was no usable cache or no new server data.
         */
        void onResult(HomeIndexEntity imEntity, boolean isPullRefresh, boolean isExistsCache);
    }

    /**
     * 执行类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExecuteType {
    }
}
