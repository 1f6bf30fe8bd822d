/*
 * Produces a flight recommendation index off the main thread, either from the local cache or from
 * a server response, and reports it through ResultCallback. In the server path the response is
 * saved and parsed only when it differs from the cached copy. The check compares raw text first,
 * then JSON without the "currentTime" field; when nothing changed the result is null. Parsing
 * fills two derived lists on the entity: lounge and dining products kept by the product-limit data
 * in the database, and the limousine and vvip services tagged with a product type. Once found, the
 * limit record is loaded only once per task and reused for both product kinds.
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
import com.lantavo.en.visa.net.entity.FlightRecommendIndexEntity;
import com.lantavo.en.visa.net.entity.FlightRecommendIndexEntity.Product;
import com.lantavo.en.visa.net.entity.ProductListEntity.ProductEntity;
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

public class FlightRecommendTask extends AsyncTask<String, Void, FlightRecommendIndexEntity> {

    private String taskType;
    private ResultCallback callback;
    /**
     * Loaded lazily in filterProducts and shared by the lounge and dining passes. A null result is
     * queried again on the next call.
     */
    private AirportProductLimitEntity limitCache;

    public FlightRecommendTask(@ExecuteType String taskType, @NonNull ResultCallback callback) {
        this.taskType = taskType;
        this.callback = callback;
    }

    @Override
    protected FlightRecommendIndexEntity doInBackground(String... args) {
        // args must hold uuid and sesson, plus the server JSON as a third element unless taskType
        // is "local_data". Fewer elements throw ArrayIndexOutOfBoundsException.
        if (CollectionUtils.isEmpty(args)) {
            return null;
        }
        String uuid = args[0];
        String sesson = args[1];
        if ("local_data".equals(taskType)) {
            return loadLocalIndex(uuid, sesson);
        }

        String serverStr = args[2];
        if (!TextUtils.isEmpty(serverStr)) {
            String localStr = LocalCache.getFlightRecommend(uuid, sesson);
            if (!serverStr.equals(localStr)) {
                // Defaults to changed, so an empty cache or a JSON parse failure during the
                // comparison leads to saving the server data.
                boolean isChanged = true;
                if (!TextUtils.isEmpty(localStr)) {
                    try {
                        isChanged = isServerDataChanged(localStr, serverStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isChanged) {
                    LocalCache.saveFlightRecommend(uuid, sesson, serverStr);
                    LogUtils.info("FlightRecommendTask", "保存航班推荐缓存成功...");
                    return parseIndexEntity(serverStr);
                }
            } else {
                LogUtils.info("FlightRecommendTask", "本地缓存和服务器一致...");
            }
        }

        // Null here means nothing new: an empty response, an identical cache, or a difference only
        // in "currentTime".
        return null;
    }

    @Override
    protected void onPostExecute(FlightRecommendIndexEntity result) {
        if (callback != null) {
            // isFromLocal is true only for "local_data" tasks; any other taskType counts as a
            // server update.
            callback.onResult(result, "local_data".equals(taskType));
        }
    }

    private FlightRecommendIndexEntity loadLocalIndex(String uuid, String sesson) {
        String cache = LocalCache.getFlightRecommend(uuid, sesson);
        FlightRecommendIndexEntity entity = parseIndexEntity(cache);
        return entity;
    }

    private FlightRecommendIndexEntity parseIndexEntity(String json) {
        FlightRecommendIndexEntity entity = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                entity = JSON.parseObject(json, FlightRecommendIndexEntity.class);
                // entity is assigned before the lists are built. If filtering throws a
                // JSONException, the parsed entity is still returned, lacking any list not yet
                // set.
                if (entity != null) {
                    buildAvailableLists(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    private void buildAvailableLists(FlightRecommendIndexEntity entity) throws JSONException {
        List<ProductEntity> availableList = getAvailableList(entity);
        entity.setAvailableList(availableList);
        List<Product> availableProductList = getAvailableServiceList(entity);
        entity.setAvailableServices(availableProductList);
    }

    private List<Product> getAvailableServiceList(FlightRecommendIndexEntity entity) {
        List<Product> services = new ArrayList<>();
        Product limousine = entity.getLimousine();
        Product vvip = entity.getVvip();
        if (limousine != null) {
            // Tagging lets consumers tell the two services apart inside the single services list;
            // absent services are left out.
            limousine.setProductType("limousine");
            services.add(limousine);
        }
        if (vvip != null) {
            vvip.setProductType("vvip");
            services.add(vvip);
        }
        return services;
    }

    private List<ProductEntity> getAvailableList(FlightRecommendIndexEntity entity)
            throws JSONException {
        List<ProductEntity> availableList = new ArrayList<>();
        // Codes "1" and "2" select the lounge and restaurant keys in the limit data. Lounges come
        // before restaurants in the combined list, and an empty result from either is skipped.
        List<ProductEntity> lounges =
                filterProducts(entity.getAirportId(), entity.getLoungeList(), "1");
        List<ProductEntity> restaurants =
                filterProducts(entity.getAirportId(), entity.getDiningList(), "2");
        if (!CollectionUtils.isEmpty(lounges)) availableList.addAll(lounges);
        if (!CollectionUtils.isEmpty(restaurants)) availableList.addAll(restaurants);
        return availableList;
    }

    private List<ProductEntity> filterProducts(String aid, List<ProductEntity> products, @NonNull String productCode)
            throws JSONException {
        List<ProductEntity> dstProductList = new ArrayList<>();

        // No products, or no limit data, yields an empty list, so without limit data nothing is
        // recommended.
        if (!CollectionUtils.isEmpty(products)) {
            if (limitCache == null) {
                limitCache = DbManager.getProductLimitDao().queryLimit(ApiUrls.getLanguage(), MembershipUtils.getAgentKey());
            }
            String limitStr = limitCache != null ? limitCache.getData() : null;
            if (!TextUtils.isEmpty(limitStr)) {
                LogUtils.info("FlightRecommendTask", "存在筛选条件，开始筛选数据: " + productCode);
                JSONObject object = new JSONObject(limitStr);
                // The limit data maps an airport id to an array whose first object holds, per
                // product kind, an array of objects with an "id". A missing or empty array for
                // this airport returns null.
                JSONArray array = object.optJSONArray(aid);
                if (CollectionUtils.isEmpty(array)) {
                    LogUtils.info("FlightRecommendTask", "筛选数组为空");
                    return null;
                }
                JSONObject data = array.optJSONObject(0);
                if (data == null) {
                    LogUtils.info("FlightRecommendTask", "筛选对象为空");
                    return null;
                } else {
                    String typeKey = null;
                    // A non-empty productCode other than "1" or "2" leaves typeKey unchanged,
                    // which is null for the first product, so it is skipped.
                    for (ProductEntity proudctEntity : products) {
                        if (!TextUtils.isEmpty(productCode)) {
                            switch (productCode) {
                                case "1":
                                    typeKey = "lounge";
                                    proudctEntity.setItemType(110);
                                    break;
                                case "2":
                                    typeKey = "restaurant";
                                    proudctEntity.setItemType(111);
                                    break;
                            }
                        } else {
                            typeKey = null;
                        }

                        if (!TextUtils.isEmpty(typeKey)) {
                            JSONArray product = data.optJSONArray(typeKey);
                            if (CollectionUtils.isEmpty(product)) continue;
                            // Matches follow the order of products, not of the limit ids, and this
                            // pass also stamps productCode on every product. Example: products
                            // with ids 5, 7, 9 and lounge ids "9", "5" give [5, 9].
                            for (int j = 0; j < products.size(); j++) {
                                ProductEntity productEntity = products.get(j);
                                productEntity.setProductCode(productCode);
                                for (int k = 0; k < product.length(); k++) {
                                    JSONObject languageJson = product.optJSONObject(k);
                                    String id = languageJson.optString("id");
                                    if (!TextUtils.isEmpty(id)) {
                                        if (id.equals(productEntity.getId() + "")) {
                                            // At most two products are kept. The break only leaves
                                            // the id loop, so the scan goes on but adds nothing
                                            // more.
                                            if (dstProductList.size() < 2) {
                                                // the whole list is walked again for every product
                                                if (!dstProductList.contains(productEntity)) {
                                                    dstProductList.add(productEntity);
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return dstProductList;
    }

    private boolean isServerDataChanged(String localStr, String serverStr)
            throws JSONException {
        boolean result = true;

        JSONObject localJson = new JSONObject(localStr);
        JSONObject serverJson = new JSONObject(serverStr);
        // currentTime is dropped from both sides, so a response that differs only in that field
        // counts as unchanged. Any other difference counts as a change, and a parse error
        // propagates to the caller.
        localJson.remove("currentTime");
        serverJson.remove("currentTime");
        String localStr2 = localJson.toString();
        String serverStr2 = serverJson.toString();

        if (localStr2.equals(serverStr2)) {
            result = false;
            LogUtils.info("FlightRecommendTask", "本地缓存与服务器一致...");
        }

        return result;
    }

    public interface ResultCallback {
        /**
         * entity is null when the cache is empty or unreadable, or when the server data brought
         * nothing new.
         */
        void onResult(FlightRecommendIndexEntity entity, boolean isFromLocal);
    }

    /**
     * 执行类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExecuteType {
    }
}
