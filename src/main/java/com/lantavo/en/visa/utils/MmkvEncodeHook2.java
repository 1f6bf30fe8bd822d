/*
 * Wraps MMKVManager.encode and times each call with System.nanoTime. It logs the cost in whole
 * milliseconds with the key and value, then returns encode's own result unchanged.
 */
package com.lantavo.en.visa.utils;

import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.concurrent.TimeUnit;

/**
 * 统计 MMKVManager#encode 的耗时
 */
class MmkvEncodeHook2 {

    @Proxy("encode")
    @TargetClass("com.lantavo.intlapp.manager.MMKVManager")
    static boolean timedEncode(String key, Object obj) {
        long start = System.nanoTime();
        boolean ret = MMKVManager.encode(key, obj);
        // toMillis truncates, so a cost of 1,900,000 ns is logged as 1 ms.
        long cost = System.nanoTime() - start;
        LogUtils.d("MMKVManager", String.format("encode耗时%sms: , key=%s, object=%s", TimeUnit.NANOSECONDS.toMillis(cost), key, obj));
        return ret;
    }

}
