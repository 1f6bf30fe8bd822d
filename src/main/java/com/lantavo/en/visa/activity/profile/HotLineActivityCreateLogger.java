/*
 * Hooks HotLineActivity's onCreate to time its body in milliseconds and log the result under the
 * activity's simple class name. After the body returns, it also logs each extra from the Intent
 * that started the activity, one line per key.
 */
package com.lantavo.en.visa.activity.profile;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class HotLineActivityCreateLogger {
    // ------------------------------ onCreate -----------------------------

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.profile.HotLineActivity", scope = Scope.SELF)
    static void logOnCreateTiming(HotLineActivity target, Bundle savedInstanceState) {
        long beforeCreate = System.nanoTime();
        // Only this call sits inside the timed span. The nanosecond difference is truncated to
        // whole milliseconds, so anything under 1,000,000 ns logs as 0ms.
        target.onCreate$___twin___(savedInstanceState);
        long afterCreate = System.nanoTime();
        LogUtils.e(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(afterCreate - beforeCreate)));

        Bundle extra = target.getIntent().getExtras();
        // An Intent with no extras skips the per-key logging entirely.
        if (extra != null) {
            Set<String> keys = extra.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(target.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extra.get(key)));
                }
            }
        }
    }
}
