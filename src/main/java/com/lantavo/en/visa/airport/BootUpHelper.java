/*
 * Requests BootUp data for the current agent and stores it when it differs from what is stored
 * locally. requestBootUp sends the request and cancels the previous one. The response is handled
 * on a background thread by handleBootUpResponse, and the result is delivered on the main thread.
 * handleBootUpResponse compares the permission entity with BootUpCache and the products JSON with
 * the product-limit table, and writes only the parts that changed. New product data is saved
 * through saveProductLimits, which then rechecks the home airport in saveDefaultAirport.
 */
package com.lantavo.en.visa.airport;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.cache.AirportCache;
import com.lantavo.en.visa.cache.BootUpCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;
import com.lantavo.en.visa.net.entity.BootUpEntity;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BootUpHelper {

    /**
     * 上一次的BootUp请求，再次请求前会被取消
     */
    private static Cancelable bootUpRequest;

    /**
     * 请求bootUp，并更新本地数据
     */
    public static Cancelable requestBootUp(final Context context, final boolean showDialog, BootUpCallback callback) {
        LogUtils.error("Bootup", "开始更新BootUp: " + MembershipUtils.getAgentKey());
        RequestParams requestParams = new RequestParams(ApiUrls.BOOT_UP_URL);
        // Cancelling the previous request first keeps at most one request started here in flight.
        // The static field is then overwritten with the new handle, which is also returned to the
        // caller.
        HttpClient.cancelRequest(bootUpRequest, "");
        // The agent key is captured when the request is sent, so handleBootUpResponse can drop a
        // response that arrives after the agent identity has changed.
        final String agentKey = MembershipUtils.getAgentKey();
        bootUpRequest = HttpClient.post(requestParams, new HttpCallback<String>(context, showDialog) {
            @Override
            public void onSuccess(final String response) {
                // Parsing and the cache and database writes run off the main thread. Only the
                // callback is posted back to the main thread.
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        final boolean successful = BootUpHelper.handleBootUpResponse(response, agentKey);
                        if (callback != null) {
                            ThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onUpdateResult(successful);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed or onExtra response ends in onComplete and never reaches
                // onUpdateResult.
                super.onError(throwable, b);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onExtra(String code, String stateCode) {
                super.onExtra(code, stateCode);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        return bootUpRequest;
    }

    /**
     * onComplete has an empty default, so subclasses need to implement only onUpdateResult. In
     * requestBootUp, onComplete follows an error or onExtra response, and onUpdateResult follows a
     * successful response with the value of handleBootUpResponse.
     */
    public abstract static class BootUpCallback {

        public void onComplete() {
        }

        public abstract void onUpdateResult(boolean successful);
    }

    /**
     * 请求更新BootUp，结果返回后发送tag事件
     */
    public static Cancelable requestBootUpWithTip(final Context context,
                                                  final boolean showDialog,
                                                  final String tag) {
        // The tag event is posted after every successful response, whether or not data changed.
        // Error and onExtra responses post nothing because onComplete is empty.
        BootUpCallback callback = new BootUpCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onUpdateResult(boolean successful) {
                EventBusHelper.postEvent(tag);
            }
        };
        return requestBootUp(context, showDialog, callback);
    }

    /**
     * Returns false in three cases: the agent key no longer matches the captured one, both the
     * permission entity and the products JSON equal what is stored, or any step throws. Otherwise
     * it writes the changed parts and returns true.
     */
    public static boolean handleBootUpResponse(String response, String selectAgentKey) {
        final String currentAgentKey = MembershipUtils.getAgentKey();
        if (!currentAgentKey.equals(selectAgentKey)) {
            LogUtils.warn(
                    "Bootup",
                    "[ " + selectAgentKey + " ] 与当前identity [ " + currentAgentKey + " ]不符，忽略本次boot up");
            return false;
        }
        try {
            BootUpEntity bootUpEntity = JSON.parseObject(response, BootUpEntity.class);
            LogUtils.error("Bootup", "BootUp: " + bootUpEntity);
            BootUpEntity localBootUpEntity = BootUpCache.getBootUp(MembershipUtils.getAgentKey());
            // Relies on BootUpEntity.equals against the entity cached for the current agent. An
            // unchanged entity is not written again.
            boolean bootUpSame = bootUpEntity.equals(localBootUpEntity);

            JSONObject productsJsonObject = new JSONObject(response).optJSONObject("products");
            AirportProductLimitEntity productLimitEntity = DbManager.getProductLimitDao()
                    .queryLimit(ApiUrls.getLanguage(), MembershipUtils.getAgentKey());
            String productsData = productLimitEntity == null ? null : productLimitEntity.getData();
            // Products are compared as JSON text with the row stored for the current language and
            // agent. Example: a response without a products object counts as unchanged only when
            // the stored data is null or empty. With products present, any difference in the
            // serialized string counts as a change.
            boolean productsSame = productsJsonObject != null ?
                    productsJsonObject.toString().equals(productsData) : TextUtils.isEmpty(productsData);
            if (bootUpSame && productsSame) {
                LogUtils.error("Bootup", "bootUp权限和产品数据和本地一致..." + MembershipUtils.getAgentKey());
                return false;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("当前 agent identity: ");
            stringBuilder.append(MembershipUtils.getAgentKey());
            stringBuilder.append(", ");

            // Each part is written only when it differs, and the log text records which parts were
            // updated.
            if (!bootUpSame) {
                stringBuilder.append("更新权限开关: ");
                stringBuilder.append(JSON.toJSONString(bootUpEntity));
                stringBuilder.append("\n");
                BootUpCache.saveBootUp(bootUpEntity, MembershipUtils.getAgentKey());
            } else {
                stringBuilder.append("权限开关无更新");
                stringBuilder.append("\n");
            }
            if (productsJsonObject != null && !productsSame) {
                stringBuilder.append("更新可用产品数据: ");
                stringBuilder.append(productsJsonObject.toString());
                saveProductLimits(productsJsonObject);
            } else {
                stringBuilder.append("可用产品数据无更新");
            }
            LogUtils.error("Bootup", stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static void saveProductLimits(JSONObject productsJsonObject) {
        // A null products object leaves the stored product limits and the home airport as they
        // are.
        if (productsJsonObject == null) {
            LogUtils.error("Bootup", "BootUp products无限制...");
            return;
        }
        try {
            AirportProductLimitEntity productLimitEntity = new AirportProductLimitEntity();
            productLimitEntity.setLanguage(ApiUrls.getLanguage());
            productLimitEntity.setData(productsJsonObject.toString());
            productLimitEntity.setAgentIdentity(MembershipUtils.getAgentKey());
            // Deleting the rows for this language and agent before inserting keeps a single row
            // per pair, which queryLimit in handleBootUpResponse reads back on the next
            // comparison. Any database exception is printed and skips the home-airport check.
            int count = DbManager.getProductLimitDao()
                    .deleteProductLimit(ApiUrls.getLanguage(), productLimitEntity.getAgentIdentity());
            DbManager.getProductLimitDao().insertProductLimit(productLimitEntity);
            LogUtils.error("Bootup", "删除以前的boot up数据：" + count
                    + ", 当前Agent：" + productLimitEntity.getAgentIdentity());
            // 根据新产品权限数据重新设置首页机场
            saveDefaultAirport(productsJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Product keys are airport ids as strings, so "" + id turns an id of 12 into the key "12".
     * With no home airport, nothing changes. If the home airport's id is not a key, the first key
     * the iterator yields is looked up in the database for the current language and saved instead.
     * An empty products object, or a key with no matching airport, keeps the old home airport.
     */
    private static void saveDefaultAirport(JSONObject productsJsonObject) {
        try {
            AirportEntity defaultAirportEntity = AirportCache.getDefaultAirport();
            if (defaultAirportEntity == null) return;
            JSONArray userAirports = productsJsonObject.optJSONArray("" + defaultAirportEntity.getId());
            String msg;
            //原首页机场不在用户可选机场范围之内，则选择可选机场列表之中的第一个值
            if (userAirports == null) {
                Iterator<String> it = productsJsonObject.keys();
                if (!it.hasNext()) return;
                AirportEntity airportEntity = DbManager.getInstance().getAirport(ApiUrls.getLanguage(), it.next());
                if (airportEntity == null) return;
                AirportCache.saveDefaultAirport(airportEntity);
                msg = "首页机场不包含在用户可用机场中...选择可用数据中的第一个...";
            } else {
                msg = "首页机场包含在用户可用机场中...无需动作...";
            }
            LogUtils.error("Bootup", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
