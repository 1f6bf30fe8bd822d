/*
 * Lancet @Insert hook for NotificationFilterActivity.onCreate. It calls onCreate$___twin___, which
 * runs the base onCreate, times that call and logs the whole milliseconds under the activity's
 * simple class name.
 */
package com.lantavo.en.visa.activity;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class NotificationFilterActivityTracer {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.NotificationFilterActivity", scope = Scope.SELF)
    static void traceOnCreate(NotificationFilterActivity _this, Bundle savedInstanceState) {
        long start = System.nanoTime();
        // The activity's own onCreate calls traceOnCreate, so the twin method must be used here;
        // calling onCreate would loop back into this method.
        _this.onCreate$___twin___(savedInstanceState);
        long duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        String tag = _this.getClass().getSimpleName();
        LogUtils.e(tag, String.format("onCreate()耗时:%sms", duration));

        // Every extra is logged as key = value after the timing ends.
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

}
