/*
 * Persists per-feature JSON text in the key-value store behind MMKVManager and reads it back
 * through save/get or save/load pairs, and each pair must build an identical key. Every key ends
 * in the current ApiUrls language. User-scoped entries also carry a user number or the logged-in
 * user's id, while the restaurant, home index, lounge, price and member-access entries carry
 * MembershipUtils.getAgentKey(). Writes go through either MMKVManager.encode or
 * MMKVEncodeProxy.encodeWithTiming, and store reads go through MMKVManager.decodeString with a
 * null default. Several readers fall back to bundled JSON under PathConfig.offlineDir when the
 * store has nothing, and the load methods report through a two-slot array which source answered.
 */
package com.lantavo.en.visa.airport;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.config.PathConfig;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.StorageUtils;
import com.lantavo.intlapp.manager.MMKVManager;

/**
 * 本地缓存
 *
 */
public class LocalCache {

    /**
     * 缓存我的卡列表
     */
    public static void saveCard(org.json.JSONObject json) {
        // Stores the card list under "card_" + user id + language, with no separator before the
        // language, so user "123" in "en" gives "card_123en". A null json, or any failure while
        // building the key, is caught and only printed, and callers get no result to check.
        try {
            MMKVManager.encode(
                    "card_" + LoginUtils.getUserInfo().getUserId() + ApiUrls.getLanguage(),
                    json.toString()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same key as saveCard but takes text that is already serialized, so getCardCache
     * returns whichever of the two methods wrote last.
     */
    public static void saveCardText(String text) {
        try {
            MMKVManager.encode(
                    "card_" + LoginUtils.getUserInfo().getUserId() + ApiUrls.getLanguage(),
                    text
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when building the key or reading throws. The value is read through
     * MMKVManager.decodeString.
     */
    @Nullable
    public static String getCardCache() {
        try {
            return MMKVManager.decodeString(
                    "card_" + LoginUtils.getUserInfo().getUserId() + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 卡账户数据存储
     */
    public static boolean saveCardAccount(String type, String json, String userNo) {
        // The key pattern is "CardAccount_<type>_<userNo>_<language>", and getCardAccount must
        // receive the same type and userNo. Returns true once the write call returns without
        // throwing, and false if it threw.
        try {
            MMKVManager.encode("CardAccount_" + type + "_" + userNo + "_" + ApiUrls.getLanguage(),
                    json
            );
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes null as the default and also returns null when reading throws, so callers cannot tell
     * a missing entry from a failed read.
     */
    @Nullable
    public static String getCardAccount(String type, String userNo) {
        try {
            return MMKVManager.decodeString("CardAccount_" + type + "_" + userNo + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 航班推荐
     */
    public static boolean saveFlightRecommend(String type, String userNo, String json) {
        try {
            // Written through MMKVEncodeProxy but read back with MMKVManager.decodeString in
            // getFlightRecommend, so both must keep this exact key layout.
            MMKVEncodeProxy.encodeWithTiming(
                    "FlightRecommend_" + type + "_" + userNo + "_" + ApiUrls.getLanguage(),
                    json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getFlightRecommend(String type, String userNo) {
        // Takes the same (type, userNo) pair as saveFlightRecommend and builds the same key from
        // it. There is no offline fallback, so a miss gives null.
        try {
            return MMKVManager.decodeString("FlightRecommend_" + type + "_" + userNo + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 筛选条件缓存
     */
    public static boolean saveFilter(String type, String userNo, String json) {
        // The key is "Filter_new_<type>_<userNo>_<language>", and getFilter reads only under that
        // exact prefix.
        try {
            MMKVEncodeProxy.encodeWithTiming(
                    "Filter_new_" + type + "_" + userNo + "_" + ApiUrls.getLanguage(),
                    json
            );
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getFilter(String type, String userNo) {
        try {
            return MMKVManager.decodeString("Filter_new_" + type + "_" + userNo + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 商家列表缓存
     */
    public static boolean saveRestaurant(String airportCode, String json) {
        // Restaurant lists are keyed by airport code, agent key and language. After either the
        // agent key or the language changes, loadRestaurant misses older entries and falls back to
        // the offline file until this method saves again.
        try {
            MMKVEncodeProxy.encodeWithTiming("Restaurant_" + airportCode + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fills value[0] with restaurant JSON and value[1] with "live_data" when the text came from
     * the store, or "local_data" when it came from the offline file. The array needs at least two
     * slots.
     */
    public static void loadRestaurant(String airportCode, String[] value) {
        try {
            String netData = MMKVManager.decodeString("Restaurant_" + airportCode + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), null);
            // Set before the fallback so a store hit needs no later write. If a later step throws,
            // the catch leaves this flag in place while value[0] keeps whatever the caller put
            // there.
            value[1] = "live_data";
            if (TextUtils.isEmpty(netData)) {
                // For airport "ABC" in language "en" this reads offlineDir +
                // "en/restaurant_ABC_en.json".
                netData = StorageUtils.getString(
                        PathConfig.offlineDir + ApiUrls.getLanguage() + "/" + "restaurant_" + airportCode + "_" + ApiUrls.getLanguage() + ".json");
                if (!TextUtils.isEmpty(netData)) {
                    // Reshapes the offline file to the live layout: {"list":[...]} becomes
                    // {"data":[...]}, and a file without "list" is passed on unchanged. Text that
                    // fastjson cannot parse throws into the catch.
                    JSONObject json = JSON.parseObject(netData);
                    if (json.containsKey("list")) {
                        JSONArray list = json.getJSONArray("list");
                        json = new JSONObject();
                        json.put("data", list);
                        netData = json.toJSONString();
                    }
                }
                // Marked local even when the offline file was also empty, so "local_data" does not
                // guarantee that value[0] holds data.
                value[1] = "local_data";
            }
            value[0] = netData;
        } catch (Exception e) {
            // Only printed. The array keeps whatever had been written to it before the failure.
            e.printStackTrace();
        }
    }

    /**
     * cache home page index data
     *
     */
    public static boolean saveHomeIndex(String airportCode, String json) {
        try {
            // Same key layout as the restaurant list but with the "HomeIndex_" prefix.
            // getHomeIndex and loadHomeIndex rebuild this key identically.
            MMKVEncodeProxy.encodeWithTiming("HomeIndex_" + airportCode + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getHomeIndex(String airportCode) {
        try {
            String netCache = MMKVManager.decodeString("HomeIndex_" + airportCode + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), null);
            // 没有缓存时读取离线数据
            if (TextUtils.isEmpty(netCache)) {
                netCache = StorageUtils.getString(PathConfig.offlineDir + ApiUrls.getLanguage() + "/" + "product_v2_" + airportCode + "_" + ApiUrls.getLanguage() + ".json");
            }
            // Returns the stored text, or else the text of product_v2_<airport>_<lang>.json.
            // Unlike loadHomeIndex, the caller is not told which source answered.
            return netCache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getHomeIndex, but writes value[0] (data) and value[1] ("live_data" or
     * "local_data") only after both reads finish. On an exception the array is left exactly as the
     * caller passed it.
     */
    public static void loadHomeIndex(String airportCode, String[] value) {
        try {
            String netCache = MMKVManager.decodeString("HomeIndex_" + airportCode + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), null);
            String flag = "live_data";
            // 没有缓存时读取离线数据
            if (TextUtils.isEmpty(netCache)) {
                flag = "local_data";
                netCache = StorageUtils.getString(PathConfig.offlineDir + ApiUrls.getLanguage() + "/" + "product_v2_" + airportCode + "_" + ApiUrls.getLanguage() + ".json");
            }
            value[0] = netCache;
            value[1] = flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方休息室显示标记
     */
    public static boolean saveThirdLounge(String airportCode, String is_show) {
        try {
            // Stores the is_show text per airport and language only. Unlike the lounge list, no
            // agent key is part of this key.
            MMKVEncodeProxy.encodeWithTiming("Is_ThirdLounge_" + airportCode+"_" + ApiUrls.getLanguage(),is_show);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getThirdLounge(String airportCode) {
        try {
            // Returns null when no flag was saved or when reading throws. No offline file backs
            // this value.
            String netCache = MMKVManager.decodeString("Is_ThirdLounge_" + airportCode+"_" + ApiUrls.getLanguage(), null);
            return netCache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 休息室列表缓存
     */
    public static boolean saveLounge(String airportCode, String json) {
        try {
            // Lounge lists share the agent-key-and-language scoping of restaurants, and loadLounge
            // falls back to lounge_<airport>_<lang>.json.
            MMKVEncodeProxy.encodeWithTiming("Lounge_" + airportCode + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes value[1] as "live_data" first and switches it to "local_data" only when the stored
     * entry is null or empty. The offline text is returned raw, without the list-to-data reshaping
     * done for restaurants.
     */
    public static void loadLounge(String airportCode, String[] value) {
        try {
            // 先读取缓存
            String netCache = MMKVManager.decodeString("Lounge_" + airportCode + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), null);
            value[1] = "live_data";
            // 没有缓存时读取离线数据
            if (TextUtils.isEmpty(netCache)) {
                netCache = StorageUtils.getString(PathConfig.offlineDir + ApiUrls.getLanguage() + "/" + "lounge_" + airportCode + "_" + ApiUrls.getLanguage() + ".json");
                value[1] = "local_data";
            }
            value[0] = netCache;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 餐厅详情
     */
    public static boolean saveRestaurantDetail(String airportCode, String json) {
        try {
            // The middle key segment is whatever string is passed here. getRestaurantDetail looks
            // the entry up by its id argument, so both sides must pass the same value for the
            // write and the read to meet.
            MMKVEncodeProxy.encodeWithTiming("RestaurantDetail_" + airportCode + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On a store miss, scans the default airport's offline dining file for a "list" entry whose
     * "id" equals id and returns it wrapped as {"data": entry}. The file depends on AirportCache's
     * default airport, not on the airport the id belongs to. Example: id "42" with list
     * [{"id":"7"},{"id":"42",...}] stops at the second entry and returns {"data":{"id":"42",...}}.
     * With no default airport, no file, no "list" or no match, the stored value (null or empty) is
     * returned.
     */
    @Nullable
    public static String getRestaurantDetail(String id) {
        try {
            String netData = MMKVManager.decodeString("RestaurantDetail_" + id + "_" + ApiUrls.getLanguage(), null);
            // 本地读缓存逻辑
            if (TextUtils.isEmpty(netData) && AirportCache.getDefaultAirport() != null) {
                // 没有可用缓存时读取离线数据
                String string = StorageUtils.getString(
                        PathConfig.offlineDir + ApiUrls.getLanguage() + "/"
                        + "product_v3_dining_" + AirportCache.getDefaultAirport().getId() + "_" + ApiUrls.getLanguage() + ".json");
                if (!TextUtils.isEmpty(string)) {
                    org.json.JSONObject json = new org.json.JSONObject(string);
                    org.json.JSONArray jsonArray = null;
                    if (json.has("list")) {
                        jsonArray = json.getJSONArray("list");
                    }
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            org.json.JSONObject res = jsonArray.getJSONObject(i);
                            // Entries without an "id" keep the empty string and fail the isEmpty
                            // test below, so an empty id argument can never match.
                            String resId = "";
                            if (res.has("id")) {
                                resId = res.getString("id");
                            }
                            if (!TextUtils.isEmpty(resId) && resId.equals(id)) {
                                org.json.JSONObject temp = new org.json.JSONObject();
                                temp.put("data", res);

                                netData = temp.toString();
                                // Stops at the first match, so a duplicate id later in the list is
                                // ignored.
                                break;
                            }
                        }
                    }
                }
            }
            return netData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 休息室详情
     */
    public static boolean saveLoungeDetail(String airportCode, String json) {
        try {
            MMKVEncodeProxy.encodeWithTiming("LoungeDetail_" + airportCode + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the same offline search as getRestaurantDetail, but over
     * product_v3_lounge_<defaultAirportId>_<lang>.json, and wraps the match under "detail" instead
     * of "data", e.g. {"detail":{"id":"42",...}}.
     */
    @Nullable
    public static String getLoungeDetail(String id) {
        try {
            String netData = MMKVManager.decodeString("LoungeDetail_" + id + "_" + ApiUrls.getLanguage(), null);
            // 本地读缓存逻辑
            if (TextUtils.isEmpty(netData) && AirportCache.getDefaultAirport() != null) {
                // 没有可用缓存时读取离线数据
                String string = StorageUtils.getString(
                        PathConfig.offlineDir + ApiUrls.getLanguage() + "/" + "product_v3_lounge_" + AirportCache.getDefaultAirport().getId() + "_" + ApiUrls.getLanguage() + ".json");
                if (!TextUtils.isEmpty(string)) {
                    org.json.JSONObject json = new org.json.JSONObject(string);
                    org.json.JSONArray jsonArray = null;
                    if (json.has("list")) {
                        jsonArray = json.getJSONArray("list");
                    }
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            org.json.JSONObject res = jsonArray.getJSONObject(i);
                            String resId = "";
                            if (res.has("id")) {
                                resId = res.getString("id");
                            }
                            if (!TextUtils.isEmpty(resId) && resId.equals(id)) {
                                org.json.JSONObject temp = new org.json.JSONObject();
                                temp.put("detail", res);
                                netData = temp.toString();
                                break;
                            }
                        }
                    }
                }
            }
            return netData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 餐厅分享数据
     */
    public static boolean saveRestaurantSharingData(String airportCode, String json) {
        try {
            // Keyed by the passed value and the language, with no agent key.
            // getRestaurantSharingData reads it back by id, with no offline fallback.
            MMKVEncodeProxy.encodeWithTiming("RestaurantSharingData_" + airportCode + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getRestaurantSharingData(String id) {
        try {
            return MMKVManager.decodeString("RestaurantSharingData_" + id + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 休息室价格列表
     */
    public static boolean saveLoungePrice(String airportId, String json) {
        try {
            // Prices are scoped by agent key and language like the lounge list. getLoungePrice
            // returns null on a miss rather than any offline data.
            MMKVEncodeProxy.encodeWithTiming("LoungePrice_" + airportId + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getLoungePrice(String airportId) {
        try {
            return MMKVManager.decodeString("LoungePrice_" + airportId + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 会员权益查询结果
     */
    public static boolean saveMemberAccess(String loungeCode, String json) {
        try {
            // Keyed like the lounge prices, by agent key and language, so one agent's answer is
            // never replayed for another.
            MMKVEncodeProxy.encodeWithTiming("MemberAccess_" + loungeCode + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getMemberAccess(String loungeCode) {
        try {
            // Rebuilds the saveMemberAccess key, so a change of agent key or language gives null
            // until the data is saved again.
            return MMKVManager.decodeString("MemberAccess_" + loungeCode + "_" + MembershipUtils.getAgentKey() + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 订单使用信息
     */
    public static boolean saveUseInfo(String orderNo, String json, String userNo) {
        try {
            // Order usage is keyed by order number, user number and language and is written with
            // MMKVManager.encode directly.
            MMKVManager.encode("OrderUse_" + orderNo + "_" + userNo + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getUseInfo(String orderNo, String userNo) {
        try {
            return MMKVManager.decodeString("OrderUse_" + orderNo + "_" + userNo + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 订单详情
     */
    public static boolean saveOrderDetail(String orderNo, String json, String userNo) {
        try {
            // Written with MMKVManager.encode and read with decodeString. The key combines order
            // number, user number and language.
            MMKVManager.encode("OrderDetail_" + orderNo + "_" + userNo + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getOrderDetail(String orderNo, String userNo) {
        try {
            return MMKVManager.decodeString("OrderDetail_" + orderNo + "_" + userNo + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 航班列表
     */
    public static boolean saveMyFlights(String json, String userNo) {
        try {
            // The flight list key holds only the user number and the language, so each save
            // replaces the whole list for that user and language.
            MMKVManager.encode("MyFlights_" + userNo + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getMyFlights(String userNo) {
        try {
            return MMKVManager.decodeString("MyFlights_" + userNo + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 历史航班列表
     */
    public static boolean saveMyFlightsHistory(String json, String userNo) {
        try {
            // Uses its own "MyFlightsHistory_" key, separate from the current flights, so saving
            // the history leaves the current list untouched.
            MMKVManager.encode(
                    "MyFlightsHistory_" + userNo + "_" + ApiUrls.getLanguage(), json
            );
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getMyFlightsHistory(String userNo) {
        try {
            return MMKVManager.decodeString(
                    "MyFlightsHistory_" + userNo + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 我的订单列表
     */
    public static boolean saveMyOrderList(String json, String userNo) {
        try {
            // Each save replaces the whole order list for that user and language.
            MMKVManager.encode(
                    "MyOrderList_" + userNo + "_" + ApiUrls.getLanguage(), json
            );
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getMyOrderList(String userNo) {
        try {
            return MMKVManager.decodeString(
                    "MyOrderList_" + userNo + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 行程详情
     */
    public static boolean saveTripDetail(String orderNo, String json) {
        try {
            // Trip detail is keyed by order number and language only, with no user number.
            MMKVEncodeProxy.encodeWithTiming("TripDetail_" + orderNo + "_" + ApiUrls.getLanguage(), json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getTripDetail(String orderNo) {
        try {
            return MMKVManager.decodeString("TripDetail_" + orderNo + "_" + ApiUrls.getLanguage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 缓存客服热线
     */
    public static void saveHotLine(String value) {
        // Empty or null values are skipped, so a blank response cannot erase a hotline saved
        // earlier.
        if (!TextUtils.isEmpty(value)) {
            try {
                MMKVEncodeProxy.encodeWithTiming("hotLine_" + ApiUrls.getLanguage(), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取客服热线
     */
    @Nullable
    public static String getHotLine() {
        // Unlike the other readers, this has no try/catch, so an exception while building the key
        // or reading reaches the caller. A missing entry gives null.
        return MMKVManager.decodeString("hotLine_" + ApiUrls.getLanguage(), null);
    }

}
