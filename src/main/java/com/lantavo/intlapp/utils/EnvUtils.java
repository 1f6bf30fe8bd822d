package com.lantavo.intlapp.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lantavo.intlapp.manager.MMKVManager;

/**
 * Server environments. A server address belongs to "dev" when the first label of its host ends
 * with "-dev", to "pre" when it ends with "-pre" or "-preprod", to "rel" when it is "api"; any
 * other address is an environment of its own and is returned as it is.
 */
public class EnvUtils {

    public static final String DEV = "dev";
    public static final String PRE = "pre";
    public static final String REL = "rel";

    private static boolean debug;

    /**
     * Called first at start-up: opens the key-value store, where the chosen environment is kept
     * under "env_config", and records whether this is a debug build.
     */
    public static void init(Context context, boolean isDebug) {
        debug = isDebug;
        MMKVManager.init(context);
        LogUtils.info("EnvUtils", "debug = " + isDebug + ", stored env = " + MMKVManager.decodeString("env_config", null));
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getEnvType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        String label = host.split("\\.")[0];
        if (label.endsWith("-dev")) {
            return DEV;
        }
        if (label.endsWith("-pre") || label.endsWith("-preprod")) {
            return PRE;
        }
        if (label.equals("api") && host.indexOf('.') > 0) {
            return REL;
        }
        return url;
    }
}
