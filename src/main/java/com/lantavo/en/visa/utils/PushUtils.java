/*
 * Holds the app's Firebase Cloud Messaging state and turns incoming pushes into notifications and
 * in-app navigation. Data flows onFcmMessage → parseDataFromFcmMap → showNotification →
 * createPendingIntent, which packs the action code, parsed entity and login state into intent
 * extras that dispatchBundle later reads back and hands to routeAction. The token lives in
 * fcmToken, is mirrored in MMKV under "fcm_token", is fetched one request at a time through
 * tokenTask and FcmTokenCallback, and is uploaded only while logged in. init must run before
 * getInstance, and its constructor hooks activity creation to re-check the token.
 */
package com.lantavo.en.visa.utils;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.NotificationFilterActivity;
import com.lantavo.en.visa.activity.flight.FlightNotificationTipsActivity;
import com.lantavo.en.visa.activity.order.OrderHistoryActivity;
import com.lantavo.en.visa.airport.UpdateManager;
import com.lantavo.en.visa.net.entity.PushDataEntity;
import com.lantavo.intlapp.dpviews.SnackbarUtils;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.AppVersionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NotificationCompactUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class PushUtils {

    private static final String TAG = "PushUtils";

    /**
     * Set only by init; getInstance returns null until then.
     */
    private static PushUtils instance;
    private final Application application;
    /**
     * Changed only through setTokenSaved; while it is false, each activity creation re-uploads the
     * cached token.
     */
    private boolean tokenSaved;

    /**
     * Package-private so FcmTokenCallback can write the fetched token; read through getToken2,
     * which refills it from MMKV when empty.
     */
    String fcmToken;
    /**
     * Non-null while a fetchToken request is pending; FcmTokenCallback sets it back to null on
     * completion so the next fetchToken can start a new task.
     */
    Task<String> tokenTask;
    /**
     * Handle of the last upload, passed to HttpClient.cancelRequest before a new upload is started
     * and stored in its place.
     */
    private Cancelable tokenRequest;

    private PushUtils(Application application) {
        this.application = application;

        // From here on, each activity created in the application triggers the token check in
        // onActivityCreated.
        registerLifecycleCallbacks(application);
    }

    public static void init(Application application) {
        instance = new PushUtils(application);
    }

    public static PushUtils getInstance() {
        return instance;
    }

    /**
     * 添加通知到通知栏
     */
    private int showNotification(
            Context context,
            String actionType,
            String title,
            String content,
            PushDataEntity actionParam) {
        // Built before posting so the tap carries the action code, data and login state as they
        // were when the push arrived.
        PendingIntent pendingIntent = createPendingIntent(context, actionType, actionParam);
        Random random = new Random();
        // Random id in 0–9999, returned so cancelNotification can remove it; a later notification
        // that draws the same id replaces the earlier one.
        int notifyId = random.nextInt(10000);

        NotificationCompactUtils.showNotification(
                notifyId,
                (builder) -> {
                    NotificationCompactUtils.Config.INSTANCE.setEnabled(true);
                    builder.setSmallIcon(R.mipmap.icon_logo_small_notify)
                            .setContentText(content)
                            .setContentTitle(title)
                            .setLargeIcon(BitmapFactory.decodeResource(application.getResources(), R.mipmap.ic_launcher))
                            .setTicker(LanguageUtils.getString("Push_Message_Ticker"))
                            .setPriority(1)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle())
                            .setDefaults(3);
                }
        );

        return notifyId;
    }

    /**
     * Returns "1" when the app's notifications are enabled and "0" otherwise.
     */
    public static String getNotificationStatus(Context context) {
        return NotificationCompactUtils.areNotificationsEnabled() ? "1" : "0";
    }

    /**
     * 取消notifyId对应的消息通知
     */
    public static void cancelNotification(Context context, int notifyId) {
        // getSystemService may return null, in which case nothing is cancelled.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notifyId);
        }
    }

    private void routeAction(
            Context context,
            String actionCode,
            @Nullable PushDataEntity actionParam,
            final boolean isLogin) {
        // Login is checked at tap time, not when the notification was posted.
        boolean isLoggedIn = LoginUtils.isLoggedIn();
        if (!isLoggedIn) {
            // isLogin is the state recorded by createPendingIntent: true means the user was logged
            // in when the notification was made and has since been logged out, so "logout" is
            // passed; otherwise null.
            String logoutType = isLogin ? "logout" : null;  // 此处表示是否已登录状态被登出
            LoginUtils.logoutAndRedirect(context, logoutType);
            return;
        }
        // Codes other than these three do nothing. actionCode is non-null here because
        // dispatchBundle, the only caller, returns on a null or empty code.
        switch (actionCode) {
            case "flight":
                { 
                    // The tips screen needs trip number, content and trip type from the data, so a
                    // flight push without data does nothing.
                    if (actionParam == null) return;
                    FlightNotificationTipsActivity act = (FlightNotificationTipsActivity) ActivityStack.getInstance().getActivity(FlightNotificationTipsActivity.class);   // 如果当前的 FlightNotificationTipsActivity 存在，则不再重复打开，避免堆积过多相同信息的消息，给用户带来不便
                    if (act == null) {
                        FlightNotificationTipsActivity.start(context, actionParam.getTripNo(), actionParam.getContent(), actionParam.getTripType(), -1);
                    }
                    break;
                }

            case "2":
                ActivityNavigator.start(context, OrderHistoryActivity.class);
                break;

            case "vietnam_redeem":  //Vietnam专用，积分被核销
                // Only refreshes points on a MainActivity already in the stack; none is started if
                // it is absent.
                MainActivity activity = (MainActivity) ActivityStack.getInstance().getActivity(MainActivity.class);
                if (activity != null) {
                    activity.fetchAvailablePoints();
                }
                break;
        }
    }

    /**
     * 通知权限请求
     * <p>
     * 若没开启通知权限，则每个自然日最多弹窗询问一次
     */
    public static void askNotificationPermission(@NonNull FragmentActivity fragment, View fullLayout) {
        // Nothing is shown or stored while notifications are enabled, so the saved time changes
        // only when a prompt is actually shown.
        if (!NotificationCompactUtils.areNotificationsEnabled()) {
            // Defaults to 0 when the user was never asked, so the first check passes because the
            // elapsed time far exceeds a day.
            long lastPromptTime = MMKVManager.decode("notification_ask_time_key", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            if (isAskIntervalPassed(currentTimeMillis, lastPromptTime)) {
                SnackbarUtils.show(fullLayout,
                        LanguageUtils.getString("notification_permission_part1") + fragment.getString(R.string.app_name) + LanguageUtils.getString("notification_permission_part2"),
                        LanguageUtils.getString("settings"),
                        v -> AppVersionUtils.openAppSettings(fragment));
                // Saved right after showing, so a second call on the same calendar day is refused.
                MmkvEncodeHook2.timedEncode("notification_ask_time_key", currentTimeMillis);   // 本次数据已被处理过，更新时间
                LogUtils.e("PushUtils", "上次询问时间: " + new Date(lastPromptTime) + "，当前自然日减去上一次自然日已大于询问间隔" + ASK_INTERVAL_DAYS + "，保存当前询问时间: " + new Date(currentTimeMillis));
            } else {
                LogUtils.e("PushUtils", "上次询问时间: " + new Date(lastPromptTime) + ", 当前自然日减去上一次自然日未大于询问间隔" + ASK_INTERVAL_DAYS);
            }
        }
    }

    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;    // 一天的毫秒数

    private static final int ASK_INTERVAL_DAYS = 1;                  // 询问间隔自然天数

    /**
     * 判断给定的两个时间戳之间是否已达到询问间隔
     */
    private static boolean isAskIntervalPassed(long currentMillis, long lastMillis) {
        long duration = currentMillis - lastMillis;
        // A gap of at least 24 hours passes without looking at calendar dates.
        boolean result = duration >= ONE_DAY_MILLIS;
        if (!result) {  // 未大于24小时，判断间隔自然日是否达到 ASK_INTERVAL_DAYS
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(currentMillis));
            // Year*1000 + day-of-year gives an ordered day number, e.g. day 100 of 2024 → 2024100;
            // days of the year stay below 1000, so years never overlap.
            int day1 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

            calendar.setTime(new Date(lastMillis));
            int day2 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

            LogUtils.i("PushUtils", "当前日期：" + day1 + ", 上次日期：" + day2);
            // Example: last ask at 23:00 on day 2024100, now 01:00 on day 2024101. Two hours is
            // under a day, but 2024101 − 2024100 = 1 ≥ 1, so it passes; across New Year, 2025001 −
            // 2024366 is also ≥ 1.
            return (day1 - day2) >= ASK_INTERVAL_DAYS;
        }
        return true;
    }

    private int getRequestCode(String actionCode) {
        // Action "3" gets request code 1 and every other code gets 0. With FLAG_UPDATE_CURRENT, a
        // PendingIntent that matches an existing one in request code and intent reuses it with its
        // extras replaced.
        return "3".equals(actionCode) ? 1 : 0;
    }

    /**
     * 创建PendingIntent处理消息点击动作
     */
    public PendingIntent createPendingIntent(
            Context context,
            String actionCode,
            @Nullable PushDataEntity actionParam) {

        // Uses the top activity as the context when one exists and the passed context when the
        // stack is empty.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        Intent newIntent = new Intent(topActivity != null ? topActivity : context, NotificationFilterActivity.class);
        if (topActivity == null) {
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //由于不是从activity的context，所以必须加上FLAG_ACTIVITY_NEW_TASK
        }
        // These three extra keys are the ones dispatchBundle reads back when the tap is handled.
        newIntent.putExtra("intent_action_type", actionCode);
        newIntent.putExtra("INTENT_NOTIFY_DATA", actionParam);
        // Recorded now so routeAction can tell a user logged out after the notification appeared
        // from one who was never logged in.
        final boolean isLoggedIn = LoginUtils.isLoggedIn();
        LogUtils.e("PushUtils", "当前登录状态: " + isLoggedIn);
        newIntent.putExtra("is_login", isLoggedIn);
        int requestCode = getRequestCode(actionCode);
        return PendingIntent.getActivity(topActivity != null ? topActivity : context, requestCode, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Nullable
    public ArrayMap<String, Object> extrasToMap(Intent intent) {
        Bundle extras = intent.getExtras();
        // Returns null rather than an empty map when the intent has no extras; parseDataFromMap
        // then also returns null.
        if (extras == null) return null;

        ArrayMap<String, Object> map = new ArrayMap<>();
        for (String key : extras.keySet()) {
            map.put(key, extras.get(key));
        }
        return map;
    }

    @Nullable
    public PushDataEntity parseDataFromJson(String param) {
        // A null or empty string and any fastjson parse error both give null, so callers fall back
        // to the map or intent fields.
        if (TextUtils.isEmpty(param)) return null;

        try {
            return JSON.parseObject(param, PushDataEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public PushDataEntity parseDataFromFcmMap(@Nullable Map<String, String> map) {
        PushDataEntity actionParam = null;
        try {
            if (map != null) {
                String param = map.get("param");     // 若键值就是param，则以param的json格式数据为准
                actionParam = parseDataFromJson(param);
                LogUtils.e(TAG, "parseDataFromFcmMapParam, param = " + param + ", actionParam: " + actionParam);
                if (actionParam == null) {
                    actionParam = JSON.parseObject(JSON.toJSONString(map), PushDataEntity.class);    // 若不存在param这个固定的key，则把map对象的所有属性作为PushDataEntity对象
                    LogUtils.e(TAG, "parse action param, from map = " + map + ", actionParam: " + actionParam);
                }
                // Runs after either parse path; the link later serves as the action code in
                // onFcmMessage.
                if (actionParam != null && TextUtils.isEmpty(actionParam.getLink())) {
                    actionParam.setLink(map.get("link"));    // 确保actionParam#link有值
                    LogUtils.e(TAG, "parseActionParam: ensure link: " + actionParam.getLink());
                }
            }
        } catch (Exception e) {
            // An exception leaves actionParam as last assigned, so a failure after a successful
            // parse still returns that entity.
            e.printStackTrace();
        }
        return actionParam;
    }

    /**
     * Uses the token from memory or MMKV if there is one; otherwise it starts a fetch whose
     * callback uploads the result.
     */
    public void syncToken() {
        if (TextUtils.isEmpty(getToken2())) {         // 无法从缓存中或者内存中获取到旧的 token，则主动获取新的 token
            fetchToken();
        } else {
            uploadToken(getToken2());   // 上传 token 到服务器
        }
    }

    /**
     * 每次启动新的activity时都检查fcm token的有效性
     */
    public void registerLifecycleCallbacks(Application application) {
        // Only onActivityCreated does work; the other callbacks are empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (TextUtils.isEmpty(getToken2())) {    // 走到这说明旧 token 不存在，进而缓存中也无，则主动获取新的 token
                    LogUtils.i(TAG, "fcm token is null, try to fetch");
                    fetchToken();
                } else {    // 缓存中还有旧的 token
                    LogUtils.e(TAG, "has fcm token: " + fcmToken);
                    // Stays false until setTokenSaved(true), so until then each activity creation
                    // re-uploads the token.
                    if (!isTokenSaved()) {   // token 尚未保存到服务器，则上传
                        LogUtils.e(TAG, "token has not been saved, save token to server");
                        uploadToken(getToken2());
                    }
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    public void dispatchBundle(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        final String actionCode = bundle.getString("intent_action_type");
        // Reads the keys written by createPendingIntent; a bundle without an action code returns
        // before routing.
        PushDataEntity actionParam = (PushDataEntity) bundle.getParcelable("INTENT_NOTIFY_DATA");
        LogUtils.e(TAG, "推送标志:" + actionCode);
        if (actionCode == null || TextUtils.isEmpty(actionCode)) return;

        // Defaults to false when absent, which routeAction treats as never having been logged in.
        final boolean isLogin = bundle.getBoolean("is_login", false);   // 注意是否处于已经登录状态时被登出
        routeAction(context, actionCode, actionParam, isLogin);
    }

    public void handleLaunchIntent(MainActivity target) {
        // Routes the extras of the intent that launched MainActivity; dispatchBundle returns at
        // once when there are none.
        dispatchBundle(target, target.getIntent().getExtras());
    }

    public void onFcmMessage(RemoteMessage.Notification notification, Map<String, String> data) {
        // A null or unparseable data map yields a new empty entity, so the notification is still
        // shown even if getLink returns null.
        PushDataEntity actionParam = parseDataFromFcmMap(data);
        if (actionParam == null) actionParam = new PushDataEntity();
        // The data's link field is the action code, e.g. link "2" opens order history on tap.
        final String actionCode = actionParam.getLink();
        // Falls back to the notification body so flight tips have content. notification is
        // dereferenced without a check, so callers must pass a non-null one.
        if (TextUtils.isEmpty(actionParam.getContent())) {
            actionParam.setContent(notification.getBody());
        }
        showNotification(
                application,
                actionCode,
                notification.getTitle(),
                notification.getBody(),
                actionParam);
    }

    public void setTokenSaved(boolean saved) {
        tokenSaved = saved;
    }

    @Nullable
    public PushDataEntity parseDataFromIntent(Intent intent) {
        String param = intent.getStringExtra("param");     // 若键值就是param，则以param的json格式数据为准
        PushDataEntity actionParam = parseDataFromJson(param);
        if (actionParam == null) {
            actionParam = parseDataFromMap(extrasToMap(intent));    // 若不存在param这个固定的key，则把map对象的所有属性作为PushDataEntity对象
        } else {
            LogUtils.e(TAG, "parseDataFromIntent, param = " + param + ", actionParam: " + actionParam);
        }
        if (actionParam != null && TextUtils.isEmpty(actionParam.getLink())) {
            actionParam.setLink(intent.getStringExtra("link"));    // 确保actionParam#link有值
            LogUtils.e(TAG, "parseDataFromIntent: ensure link: " + actionParam.getLink());
        }
        return actionParam;
    }

    @Nullable
    public PushDataEntity parseDataFromMap(@Nullable Map<String, Object> map) {
        if (map == null) return null;

        PushDataEntity actionParam = null;
        try {
            // Serializing the map to JSON and parsing it back fills each PushDataEntity property
            // from the key of the same name.
            actionParam = JSON.parseObject(JSON.toJSONString(map), PushDataEntity.class);
            LogUtils.e(TAG, "parseDataFromIntent, from bundle = " + map + ", actionParam: " + actionParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionParam;
    }

    /**
     * 通过 {@link FirebaseMessaging#getToken()} 获取 FCM Token
     */
    public void fetchToken() {
        // Only one fetch at a time: a call made while tokenTask is pending just logs.
        if (tokenTask == null) {
            LogUtils.i(TAG, "create a new task to fetch fcm token");
            tokenTask = FirebaseMessaging.getInstance().getToken();
            // The callback stores, persists and uploads the token, then clears tokenTask.
            tokenTask.addOnCompleteListener(new FcmTokenCallback(this));
        } else {
            LogUtils.i(TAG, "a task to fetch fcm token is running");
        }
    }

    /**
     * Takes a token delivered from outside the fetch flow, updates memory and MMKV, then uploads
     * it.
     */
    public void updateToken(String token) {
        fcmToken = token;
        MmkvEncodeHook2.timedEncode("fcm_token", fcmToken);
        uploadToken(fcmToken);
    }

    public void requestToken() {
        if (tokenTask != null) {
            LogUtils.e(TAG, "a task to fetch token is running, ignore this request.");
            return;
        }
        // This request is not stored in tokenTask, so it does not block a later fetchToken.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenCallback(this));
    }

    public void uploadToken(String newToken) {
        // When logged out nothing is sent, and the token stays in memory and MMKV; syncToken or
        // the next activity creation can send it later.
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        if (!TextUtils.isEmpty(newToken)) {
            LogUtils.e(TAG, "更新推送Token:" + newToken);
            // Cancels the previous upload before the new one replaces it in tokenRequest.
            HttpClient.cancelRequest(tokenRequest, TAG);
            tokenRequest = UpdateManager.updatePushToken(MyApplication.getInstance(), "0", newToken, false, null);
        } else {
            LogUtils.i(TAG, "token is null!!");
        }
    }
    
    public String getToken2() {
        // Memory first; an empty value is reloaded from MMKV, which returns "" when nothing was
        // stored.
        if (TextUtils.isEmpty(fcmToken)) {
            fcmToken = MMKVManager.decode("fcm_token", "");
        }
        return fcmToken;
    }

    public boolean isTokenSaved() {
        return tokenSaved;
    }

}
