package com.lantavo.en.visa.cache;

import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.concurrent.TimeUnit;

class UserInfoEncodeHook {

    /**
     * This is the same timing wrapper as the other hooks, but it logs only the key and never the
     * stored value.
     */
    @Proxy("encode")
    @TargetClass("com.lantavo.intlapp.manager.MMKVManager")
    static boolean encode(String key, Object object) {
        final long startStamp = System.nanoTime();
        boolean ret = MMKVManager.encode(key, object);
        //Log and print the time of method execution; the stored user data holds credentials and is not logged.
        final long endStamp = System.nanoTime();
        // toMillis truncates, so 999,999 ns logs as 0 ms.
        LogUtils.d("MMKVManager", String.format("encode耗时%sms: , key=%s", TimeUnit.NANOSECONDS.toMillis(endStamp - startStamp), key));
        return ret;
    }
}
