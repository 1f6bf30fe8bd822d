package com.lantavo.en.visa.airport;

import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.concurrent.TimeUnit;

/**
 * MMKV调用计时
 */
class MMKVEncodeProxy {

    /**
     * Replaces calls to encode on the target class. It times MMKVManager.encode and returns its
     * result unchanged. toMillis truncates, so 1.9 ms logs as 1.
     */
    @Proxy("encode")
    @TargetClass("com.lantavo.intlapp.manager.MMKVManager")
    static boolean encodeWithTiming(String key, Object obj) {
        long startNano = System.nanoTime();
        boolean result = MMKVManager.encode(key, obj);
        LogUtils.debug("MMKVManager", String.format(
                "encode耗时%sms: , key=%s, object=%s",
                TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNano),
                key, obj
        ));
        return result;
    }
}
