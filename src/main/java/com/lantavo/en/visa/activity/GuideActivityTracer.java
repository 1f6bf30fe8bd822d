/*
 * Times GuideActivity's onCreate and logs the elapsed milliseconds plus each intent extra. It also
 * wraps calls to MMKVManager.encode so that each write is timed and logged with its key and value.
 * The Lancet annotations do the wiring: @Insert weaves traceOnCreate into the target's onCreate,
 * and @Proxy sends encode call sites here.
 */
package com.lantavo.en.visa.activity;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class GuideActivityTracer {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.GuideActivity", scope = Scope.SELF)
    static void traceOnCreate(GuideActivity _this, Bundle savedInstanceState) {
        long start = System.nanoTime();
        _this.onCreateBase(savedInstanceState);
        // Nanoseconds are truncated to whole milliseconds, so 1,999,999 ns logs as 1ms and a very
        // fast call logs as 0ms.
        long duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        String tag = _this.getClass().getSimpleName();
        LogUtils.e(tag, String.format("onCreate()耗时:%sms", duration));

        // getExtras returns null when the intent carries no extras, hence the null check before
        // reading keys.
        Bundle bundle = _this.getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    Object value = bundle.get(key);
                    LogUtils.e(_this.getClass().getSimpleName(), String.format("extra{%s = %s}", key, value));
                }
            }
        }
    }


    @Proxy("encode")
    @TargetClass("com.lantavo.intlapp.manager.MMKVManager")
    static boolean traceEncode(String key, Object value) {
        long start = System.nanoTime();
        boolean result = GuideActivity.putPreference(key, value);
        long duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        LogUtils.d("MMKVManager", String.format("encode耗时%sms: , key=%s, object=%s", duration, key, value));
        return result;
    }
}
