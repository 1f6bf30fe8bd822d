/*
 * Persists lounge purchase info as a JSON string in MMKV under one key: save serializes it with
 * JsonUtils and writes through LoungePurchaseEncodeHook, and getLoungePurchaseInfo reads the
 * string back and parses it.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.entity.LoungePurchaseInfo;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.JsonUtils;

public class LoungePurchaseCache {

    public static void clear() {
        MMKVManager.remove("LoungePurchase");
    }

    public static void save(LoungePurchaseInfo info) {
        LoungePurchaseEncodeHook.encodeWithTiming("LoungePurchase", JsonUtils.toJson(info));
    }

    public static LoungePurchaseInfo getLoungePurchaseInfo() {
        LoungePurchaseInfo info = null;
        try {
            // A null default is passed on when nothing is stored; any exception from reading or
            // parsing is printed and the method returns null.
            info = JsonUtils.fromJson(MMKVManager.decodeString("LoungePurchase", null), LoungePurchaseInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
