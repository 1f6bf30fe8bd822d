/*
 * Measures how long MainActivity's onCreateSuper takes, logs that figure in milliseconds, then
 * logs each extra of the launching intent as key = value. Lancet's @Insert annotation weaves
 * traceOnCreate into the target's onCreate.
 */
package com.lantavo.en.visa.activity;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class MainActivityTracer {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.MainActivity", scope = Scope.SELF)
    static void traceOnCreate(MainActivity _this, Bundle savedInstanceState) {
        long start = System.nanoTime();

        // Only this call is timed; reading and logging the extras happens after the clock stops.
        _this.onCreateSuper(savedInstanceState);

        long duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        String tag = _this.getClass().getSimpleName();
        LogUtils.e(tag, String.format("onCreate()耗时:%sms", duration));

        Bundle bundle = _this.getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            // The size check skips the loop for an empty key set, so nothing is logged for it.
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    Object value = bundle.get(key);
                    LogUtils.e(_this.getClass().getSimpleName(), String.format("extra{%s = %s}", key, value));
                }
            }
        }
    }

}
