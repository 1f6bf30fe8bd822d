/*
 * Lancet @Insert hook on WelcomeActivity.onCreate. It times onCreate$___twin___ with
 * System.nanoTime, logs the result in whole milliseconds, then logs every launching-intent extra
 * as key = value.
 */
package com.lantavo.en.visa.activity;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class WelcomeActivityTracer {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.WelcomeActivity", scope = Scope.SELF)
    static void traceOnCreate(WelcomeActivity _this, Bundle savedInstanceState) {
        long start = System.nanoTime();
        // The twin method runs the base onCreate; WelcomeActivity.onCreate itself delegates here,
        // so calling it would recurse.
        _this.onCreate$___twin___(savedInstanceState);
        long duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        String tag = _this.getClass().getSimpleName();
        LogUtils.e(tag, String.format("onCreate()耗时:%sms", duration));

        Bundle bundle = _this.getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    Object value = bundle.get(key);
                    // Each extra is logged separately under the activity's simple class name, at
                    // error level.
                    LogUtils.e(_this.getClass().getSimpleName(), String.format("extra{%s = %s}", key, value));
                }
            }
        }
    }
}
