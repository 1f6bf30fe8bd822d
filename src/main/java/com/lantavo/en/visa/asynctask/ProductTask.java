/*
 * Produces a lounge or restaurant product list for one airport on a background thread and passes
 * it to a ProductListCallback, along with a flag saying whether the cache path was used. The data
 * comes either from the local cache or from freshly fetched server data. The task is executed with
 * airportCode, a type of "1" for lounge or "2" for restaurant, and, when dataSource is not
 * "local_data", the server response text as a third argument. Cached data marked as local is
 * narrowed by a per-airport product filter stored in Room. New server data is saved to the cache
 * only when it differs from the cached copy in more than its currentTime field.
 */
package com.lantavo.en.visa.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;
import com.lantavo.en.visa.net.entity.ProductListEntity;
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

public class ProductTask extends AsyncTask<String, Void, ProductListEntity> {
    private static final String TAG = "ProductTask";
    
    /**
     * The value "local_data" selects the cache path in doInBackground; any other value, null
     * included, selects the server-data path.
     */
    private String dataSource;
    private ProductListCallback callback;

    public ProductTask(String dataSource, ProductListCallback callback) {
        this.dataSource = dataSource;
        this.callback = callback;
    }

    // 离线数据需要按照过滤器规则筛选
    private ProductListEntity filterProducts(String airportCode, String type, ProductListEntity entity) {
        // Changes entity's list in place and also returns the same entity. With no stored filter,
        // or an empty product list, the list is left as it is. The filter is a JSON object keyed
        // by airport code. Each value is an array whose first object maps "lounge" or "restaurant"
        // to entries that carry an id.
        if (entity != null) {
            LogUtils.e(TAG, "离线数据...开始筛选");
            List<ProductEntity> productList = entity.getList();
            if (!CollectionUtils.isEmpty(productList)) {
                // 1、读取本地数据库产品过滤器
                String data = null;
                // The filter is looked up by language and agent key, so a different agent or
                // language can see a different product set.
                AirportProductLimitEntity oldLimit = DbManager.productLimitDao().queryLimit(ApiUrls.getLanguage(), MembershipUtils.getAgentKey());
                if (oldLimit != null) {
                    data = oldLimit.getData();  
                }

                if (!TextUtils.isEmpty(data)) {
                    LogUtils.e(TAG, "存在筛选数据...开始筛选");
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // 1-1、根据airportCode获取对应的数据
                        JSONArray airportProduct = jsonObject.optJSONArray(airportCode);
                        
                        // If the airport has no entry, or its first element is not an object, the
                        // list becomes null, meaning no products for this airport.
                        if (!CollectionUtils.isEmpty(airportProduct)) {
                            // 1-2、找到productId列表
                            JSONObject tempObj = airportProduct.optJSONObject(0);
                            if (tempObj != null) {
                                String productName = null;
                                // Types other than "1" and "2" leave productName null, so the list
                                // is returned unfiltered.
                                switch (type) {
                                    case "1":
                                        productName = "lounge";
                                        break;
                                        
                                    case "2":
                                        productName = "restaurant";
                                        break;
                                }
                                
                                if (!TextUtils.isEmpty(productName)) {
                                    JSONArray tempArray = tempObj.optJSONArray(productName);
                                    
                                    // 1-3、用该列表筛选数据结果
                                    List<ProductEntity> tempList = new ArrayList<>();
                                    if (!CollectionUtils.isEmpty(tempArray)) {
                                        // The outer loop follows the filter, so results come in
                                        // filter order rather than product order, and ids are
                                        // compared as strings. For example,
                                        // {"PEK":[{"lounge":[{"id":"7"},{"id":"3"}]}]} with type
                                        // "1" and products 3, 5 and 7 keeps 7, then 3.
                                        for (int i = 0; i < tempArray.length(); i++) {
                                            JSONObject temp = tempArray.optJSONObject(i);
                                            // A non-object entry makes temp null and throws here.
                                            // The catch below then leaves the original list in
                                            // place, since setList has not run yet.
                                            String productId = temp.optString("id");
                                            if (!TextUtils.isEmpty(productId)) {
                                                for (int j = 0; j < productList.size(); j++) {
                                                    ProductEntity productEntity = productList.get(j);
                                                    if (productId.equals("" + productEntity.getId())) {
                                                        tempList.add(productEntity);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // 1-4、查询不到返回空
                                    entity.setList(tempList);
                                }
                                // An airport that has a filter entry but no matching ids gets an
                                // empty list rather than null.
                                return entity;
                            } else {
                                entity.setList(null);
                            }
                        } else {
                            entity.setList(null);
                        }

                        LogUtils.e(TAG, "该机场下无产品数据...");
                    } catch (Exception e) {
                        // Malformed filter JSON is logged and ignored, and the entity keeps
                        // whatever list it had when the error occurred.
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.e(TAG, "不存在筛选数据...无需筛选");
                }
            }
        }

        return entity;
    }

    private void saveCache(String airportCode, String type, String productData) {
        // 保存请求的数据
        switch (type) {
            // Only types "1" and "2" have cache slots; any other type is neither saved nor read.
            case "1":
                LocalCache.saveLounge(airportCode, productData);
                break;

            case "2":
                LocalCache.saveRestaurant(airportCode, productData);
                break;
        }
    }

    private void readCache(String airportCode, String type, String[] data) {
        // 读取缓存的数据
        switch (type) {
            // Fills data in place: slot 0 with the cached JSON and slot 1 with a marker that
            // loadFromCache compares with "local_data". Other types leave both slots null.
            case "1":
                LocalCache.loadLounge(airportCode, data);
                break;

            case "2":
                LocalCache.loadRestaurant(airportCode, data);
                break;
        }
    }

    /**
     * Returns true when the two JSON objects differ once currentTime is removed from each. For
     * example, {"list":[],"currentTime":1} and {"list":[],"currentTime":2} both become
     * {"list":[]}, so it returns false. Text that is not a JSON object throws JSONException, and
     * the caller treats that as a change.
     */
    private boolean hasCacheChanged(String cacheData, String data) throws JSONException {
        boolean active = true;

        JSONObject jsonObject1 = new JSONObject(cacheData);
        JSONObject jsonObject2 = new JSONObject(data);

        jsonObject1.remove("currentTime");
        jsonObject2.remove("currentTime");
        if (jsonObject1.toString().equals(jsonObject2.toString())) {
            active = false;

            LogUtils.e(TAG, "本地缓存与服务器一致...");
        }

        return active;
    }

    /**
     * Never returns null: an empty cache, an unknown type or a null parse gives a new, empty
     * ProductListEntity. Cached data marked as local is filtered; other cached data was saved from
     * the server and is returned as parsed.
     */
    private ProductListEntity loadFromCache(String airportCode, String type) {
        ProductListEntity productListEntity = null;
        String[] data = new String[2];
        readCache(airportCode, type, data);
        if (!TextUtils.isEmpty(data[0])) {
            if ("local_data".equals(data[1])) {
                productListEntity = JSON.parseObject(data[0], ProductListEntity.class);
                // The return value can be ignored because filterProducts changes this entity's
                // list in place.
                filterProducts(airportCode, type, productListEntity);
            } else {
                LogUtils.e(TAG, "在线数据的缓存...无需筛选...");
                productListEntity = JSON.parseObject(data[0], ProductListEntity.class);
            }
        }

        if (productListEntity == null) {
            productListEntity = new ProductListEntity();
        }
        return productListEntity;
    }

    @Override
    protected ProductListEntity doInBackground(String... strings) {
        ProductListEntity entity = null;
        // Expects airportCode and type in the first two arguments. The third, the server response,
        // is read only on the server-data path.
        if (!CollectionUtils.isEmpty(strings)) {
            // 参数判断
            String airportCode = strings[0];
            String type = strings[1];
            if (!TextUtils.isEmpty(airportCode) && !TextUtils.isEmpty(type)) {
                if ("local_data".equals(dataSource)) {
                    entity = loadFromCache(airportCode, type);
                } else {
                    String data = strings[2];
                    if (!TextUtils.isEmpty(data)) {
                        String[] localData = new String[2];
                        readCache(airportCode, type, localData);
                        
                        String cacheData = localData[0];
                        // An identical string is skipped without parsing. A differing string is
                        // still compared as JSON without currentTime, and only a real change is
                        // saved and returned. With no cached copy, or a comparison that throws,
                        // active stays true and the data is saved.
                        if (!data.equals(cacheData)) {
                            boolean active = true;
                            if (!TextUtils.isEmpty(cacheData)) {
                                try {
                                    active = hasCacheChanged(cacheData, data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            
                            if (active) {
                                saveCache(airportCode, type, data);
                                LogUtils.e(TAG, "save product list succeed..."); 
                                entity = JSON.parseObject(data, ProductListEntity.class);
                            } else {
                                LogUtils.e(TAG, "本地缓存和服务器一致...");
                            }
                        } else {
                            // 一致的话不通知外部
                            LogUtils.e(TAG, "本地缓存和服务器一致...");
                        }
                    }
                }
            }
        }
        // On the server path this is null whenever nothing changed or the input was missing, and
        // the callback still runs with that null.
        return entity;
    }

    @Override
    protected void onPostExecute(ProductListEntity entity) {
        if (callback != null) {
            // The flag depends only on dataSource, so it is true for a cache result even when the
            // cache held data saved from the server.
            callback.onResult(entity, "local_data".equals(dataSource));
        }
    }

    public interface ProductListCallback {
        /**
         * @param entity 产品列表数据
         * @param isLocalData 是否为本地数据
         */
        void onResult(ProductListEntity entity, boolean isLocalData);
    }

    /**
     * With source retention and no members, this annotation carries no values and is discarded at
     * compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExecuteType {
    }
}
