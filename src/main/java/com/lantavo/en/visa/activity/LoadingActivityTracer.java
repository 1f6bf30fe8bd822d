/*
 * Times LoadingActivity's onCreate, then logs the elapsed milliseconds and every intent extra at
 * error level. Encode calls on MMKVManager are routed through LoadingActivity.putPreference and
 * logged at debug level with their timing, key and value. Lancet's @Insert and @Proxy annotations
 * attach both methods to their targets.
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

class LoadingActivityTracer {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.LoadingActivity", scope = Scope.SELF)
    static void traceOnCreate(LoadingActivity _this, Bundle savedInstanceState) {
        long start = System.nanoTime();
        // Only this call lies inside the timed span; the extras logging below is not counted.
        _this.onCreateBase(savedInstanceState);
        long duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        String tag = _this.getClass().getSimpleName();
        LogUtils.e(tag, String.format("onCreate()耗时:%sms", duration));

        Bundle bundle = _this.getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                // Each key is logged on its own line under the activity's simple class name; an
                // empty bundle logs nothing.
                for (String key : keys) {
                    Object value = bundle.get(key);
                    LogUtils.e(_this.getClass().getSimpleName(), String.format("extra{%s = %s}", key, value));
                }
            }
        }
    }


    /**
     * Calls to MMKVManager.encode go through here. The boolean from putPreference is passed back
     * untouched.
     */
    @Proxy("encode")
    @TargetClass("com.lantavo.intlapp.manager.MMKVManager")
    static boolean traceEncode(String key, Object value) {
        long start = System.nanoTime();
        boolean result = LoadingActivity.putPreference(key, value);
        long duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // The log line is written after the store returns, so a write that throws is never logged.
        LogUtils.d("MMKVManager", String.format("encode耗时%sms: , key=%s, object=%s", duration, key, value));
        return result;
    }
}
