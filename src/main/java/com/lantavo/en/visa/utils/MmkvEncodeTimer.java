package com.lantavo.en.visa.utils;

import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.concurrent.TimeUnit;

/**
 * 统计每一处 MMKVManager#encode 的耗时
 */
class MmkvEncodeTimer {

    /**
     * Same timing and logging as MmkvEncodeHook2, but the measured call is
     * MMKVManager.encode itself. Its boolean result is passed through.
     */
    @Proxy("encode")
    @TargetClass(value = "com.lantavo.intlapp.manager.MMKVManager")
    static boolean timedEncode(String key, Object obj) {
        long start = System.nanoTime();
        boolean ret = MMKVManager.encode(key, obj);
        long cost = System.nanoTime() - start;
        LogUtils.d("MMKVManager", String.format("encode耗时%sms: , key=%s, object=%s", TimeUnit.NANOSECONDS.toMillis(cost), key, obj));
        return ret;
    }

}
