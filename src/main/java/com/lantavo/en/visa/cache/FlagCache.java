/*
 * Writes two boolean flags to MMKV only while LoginUtils reports a logged-in user. When logged
 * out, both setters return without writing, so earlier values stay in place.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.utils.LoginUtils;

public class FlagCache {

    public static void setFlagShow(boolean show) {
        if (LoginUtils.isLoggedIn()) {
            FlagEncodeHook.encode("flag_show", show);
        }
    }

    public static void setShownThisTime(boolean show) {
        if (LoginUtils.isLoggedIn()) {
            FlagEncodeHook.encode("shown_this_time", show);
        }
    }
}
