/*
 * Times a single MMKVManager.encode call with System.nanoTime and logs the elapsed milliseconds,
 * key and object at debug level. It returns the boolean that encode gave. The annotations name
 * MMKVManager's encode as its target.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.concurrent.TimeUnit;

class DragonLogoEncodeHook {

    @Proxy("encode")
    @TargetClass("com.lantavo.intlapp.manager.MMKVManager")
    static boolean encode(String key, Object object) {
        final long startStamp = System.nanoTime();
        boolean ret = MMKVManager.encode(key, object);
        //Log and print the time of method execution.
        final long endStamp = System.nanoTime();
        // Durations are truncated, not rounded: 2,999,999 ns is logged as 2 ms.
        LogUtils.d("MMKVManager", String.format("encode耗时%sms: , key=%s, object=%s", TimeUnit.NANOSECONDS.toMillis(endStamp - startStamp), key, object));
        return ret;
    }
}
