/*
 * Registers and unregisters broadcast receivers on a Context. Each result is logged under an
 * optional tag, and exceptions from the system calls are caught, so a failed register or
 * unregister only logs. Two helpers build ready-made receivers: one for connectivity and Wi-Fi
 * state changes, and one for screen on/off and user-present events. Both return the receiver so
 * the caller can unregister it later.
 */
package com.lantavo.intlapp.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.broadcast.receiver.ConnectionChangeReceiver;
import com.lantavo.intlapp.utils.broadcast.receiver.EventTracker;

public class BroadcastHelper {

    /**
     * 注册网络广播
     */
    public static ConnectionChangeReceiver registerConnectivityReceiver(@NonNull Context context) {
        // No tag is given, so log lines carry no prefix.
        return registerConnectivityReceiver(context, null);
    }

    /**
     * 注册网络广播
     */
    public static ConnectionChangeReceiver registerConnectivityReceiver(@NonNull Context context, String tag) {
        //广播注册
        ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // All three actions reach the receiver, though ConnectionChangeReceiver acts only on the
        // connectivity action.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(context, tag, receiver, intentFilter);
        return receiver;
    }

    private static String prefix(String tag) {
        // A null or empty tag gives no prefix; otherwise the prefix is the tag and a space, e.g.
        // "Main" becomes "Main ".
        return TextUtils.isEmpty(tag) ? "" : tag + " ";
    }

    public static void unregisterReceiver(@NonNull Context context, String tag, BroadcastReceiver receiver) {
        try {
            // A null receiver is skipped silently, without a log line.
            if (receiver != null) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught below and logged.
                context.unregisterReceiver(receiver);
                LogUtils.info("BroadcastHelper", prefix(tag) + "unregister " + receiver.getClass().getSimpleName() + " success ");
            }
        } catch (Exception e) {
            LogUtils.error("BroadcastHelper", prefix(tag) + "unregister broadcast error ------ " + e.getMessage());
        }
    }

    /**
     * 使用系统API会有可能报错，这里用try .. catch捕获异常做处理
     */
    public static void registerReceiver(@NonNull Context context, String tag, BroadcastReceiver receiver, IntentFilter intentFilter) {
        try {
            // If this fails, the returned receiver was never registered, and the caller gets no
            // signal other than the log.
            context.registerReceiver(receiver, intentFilter);
            LogUtils.info("BroadcastHelper", prefix(tag) + "register " + receiver.getClass().getSimpleName() + " success");
        } catch (Exception e) {
            LogUtils.error("BroadcastHelper", prefix(tag) + "register " + receiver.getClass().getSimpleName() + " error ------ " + e.getMessage());
        }
    }

    /**
     * 使用系统API会有可能报错，这里用try .. catch捕获异常做处理
     */
    public static void unregisterReceivers(@NonNull Context context, String tag, BroadcastReceiver... receivers) {
        try {
            // Null or empty varargs do nothing. Each receiver is unregistered through the
            // single-receiver method, which catches its own exception, so one failure does not
            // stop the rest.
            if (receivers != null && receivers.length > 0) {
                for (BroadcastReceiver receiver : receivers) {
                    unregisterReceiver(context, tag, receiver);
                }
            }
        } catch (Exception e) {
            LogUtils.error("BroadcastHelper", prefix(tag) + "unregister broadcast error ------ " + e.getMessage());
        }
    }

    public static EventTracker registerScreenReceiver(@NonNull Context context, String tag) {
        // Android delivers screen on and off broadcasts only to receivers registered at runtime
        // like this one.
        EventTracker screenOnOffReceiver = new EventTracker();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(context, tag, screenOnOffReceiver, filter);
        return screenOnOffReceiver;
    }
}
