package com.lantavo.en.visa.utils;

import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.concurrent.TimeUnit;

class MmkvEncodeHook {

    @Proxy("encode")
    @TargetClass("com.lantavo.intlapp.manager.MMKVManager")
    static boolean encodeWithTiming(String key, Object value) {
        long start = System.nanoTime();
        // MMKVManager.encode is the original encode. Its result is returned unchanged, and the logged
        // time is truncated to whole milliseconds.
        boolean ret = MMKVManager.encode(key, value);
        long cost = System.nanoTime() - start;
        LogUtils.d("MMKVManager", String.format("encode耗时%sms: , key=%s, object=%s", TimeUnit.NANOSECONDS.toMillis(cost), key, value));
        return ret;
    }
}
