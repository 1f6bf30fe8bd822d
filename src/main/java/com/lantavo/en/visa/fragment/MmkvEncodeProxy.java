/*
 * Two static methods stand in for calls named in their annotations. One attaches click listeners
 * wrapped in ClickThrottleListener; the other times MMKVManager.encode and logs the result.
 */
package com.lantavo.en.visa.fragment;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.concurrent.TimeUnit;

class MmkvEncodeProxy {

    @Proxy(value = "setOnClickListener")
    @TargetClass(value = "android.view.View")
    static void setOnClickListenerProxy(View view, View.OnClickListener listener) {
        LogUtils.verbose("Aop", "onClickListener: " + listener);
        // The caller's listener is wrapped, not attached as is.
        view.setOnClickListener(new ClickThrottleListener(listener));
    }

    @Proxy(value = "encode")
    @TargetClass(value = "com.lantavo.intlapp.manager.MMKVManager")
    static boolean encodeProxy(String key, Object obj) {
        // The elapsed time is converted to whole milliseconds and truncated, so 2,700,000 ns logs
        // as 2 ms.
        long t1 = System.nanoTime();

        // 调用原始的encode方法
        boolean ret = MMKVManager.encode(key, obj);

        String format = String.format("encode耗时%sms: , key=%s, object=%s",
                TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - t1), key, obj);
        // The log includes both the key and the object's string form.
        LogUtils.debug("MMKVManager", format);

        // The original encode result is returned unchanged.
        return ret;
    }
}
