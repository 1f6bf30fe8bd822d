/*
 * Reads and writes the launch message in MMKV under a key built from a fixed prefix plus
 * ApiUrls.getLanguage(), so each app language keeps its own entry and switching language reads a
 * different one.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.LaunchMsgEntity;
import com.lantavo.intlapp.manager.MMKVManager;

public class LaunchMsgCache {

    public static LaunchMsgEntity getLaunchMsg() {
        LaunchMsgEntity msg = null;
        try {
            // Decode errors are printed and swallowed, so callers get null here just as for a
            // missing entry.
            msg = MMKVManager.decode("LaunchMsgEntity_" + ApiUrls.getLanguage(), LaunchMsgEntity.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static void saveLaunchMsg(LaunchMsgEntity entity) {
        LaunchMsgEncodeHook.encodeWithTiming("LaunchMsgEntity_" + ApiUrls.getLanguage(), entity);
    }

}
