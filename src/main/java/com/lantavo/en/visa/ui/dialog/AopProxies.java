/*
 * Lancet hook methods that stand in for calls to View.setOnClickListener and MMKVManager.encode at
 * woven call sites. The click hook installs the caller's listener wrapped in a
 * ClickThrottleListener. The encode hook forwards to MMKVManager.encode, logs how long the call
 * took, and returns its result unchanged.
 */
package com.lantavo.en.visa.ui.dialog;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.concurrent.TimeUnit;

class AopProxies {

    // 通过Proxy指定代理目标方法， 通过TargetClass指定方法所在的类
    // 点击事件控制
    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void wrapClickListener(View view, View.OnClickListener listener) {
        LogUtils.f("Aop", "onClickListener: " + listener);
        view.setOnClickListener(new ClickThrottleListener(listener));
    }

    // 统计 MMKVManager.encode 耗时
    @Proxy("encode")
    @TargetClass("com.lantavo.intlapp.manager.MMKVManager")
    static boolean timedEncode(String key, Object value) {
        long startNs = System.nanoTime();
        boolean result = MMKVManager.encode(key, value);
        // Elapsed nanoseconds are truncated to whole milliseconds, so a write that takes 900,000
        // ns is logged as 0ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        LogUtils.d("MMKVManager",
                String.format("encode耗时%sms: , key=%s, object=%s",
                tookMs, key, value));
        return result;
    }
}
