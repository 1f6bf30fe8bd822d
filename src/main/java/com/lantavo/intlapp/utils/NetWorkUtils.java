/*
 * Answers network questions from the active network reported by ConnectivityManager. Every check
 * goes through activeNetwork, which gives null for a null context or a missing service, so those
 * cases count as no connection. getNetworkType alone takes its context from ActivityStack instead
 * of from the caller.
 */
package com.lantavo.intlapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public final class NetWorkUtils {

    private NetWorkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null here means there is no active network at all.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when an active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi counts only while it is the active, connected network, so a device whose active
        // network is mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "WIFI", the mobile subtype name (e.g. "LTE"), "NONE" without a connection, or "UNKNOWN"
     * before ActivityStack is initialised.
     */
    public static String getNetworkType() {
        Context context = ActivityStack.getInstance().currentContext();
        if (context == null) {
            return "UNKNOWN";
        }
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Mobile subtype name, e.g. "LTE"; when the subtype name is null or empty, the type name
        // such as "MOBILE" is returned instead.
        return info.getSubtypeName() != null && !info.getSubtypeName().isEmpty() ? info.getSubtypeName() : info.getTypeName();
    }
}
