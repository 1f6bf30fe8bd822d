/*
 * Wraps UsageActivity's onCreate: it times the body, logs the elapsed whole milliseconds, then
 * logs each key/value pair found in the extras of the Intent that started the activity. Lines are
 * tagged with the activity's simple class name.
 */
package com.lantavo.en.visa.activity.profile;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class UsageActivityCreateLogger {
    // ------------------------------ onCreate -----------------------------

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.profile.UsageActivity", scope = Scope.SELF)
    static void logOnCreateTiming(UsageActivity target, Bundle savedInstanceState) {
        long beforeCreate = System.nanoTime();
        // The nanosecond span around this call is truncated to milliseconds, so 1,200,000 ns logs
        // as 1ms.
        target.onCreate$___twin___(savedInstanceState);
        long afterCreate = System.nanoTime();
        LogUtils.e(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(afterCreate - beforeCreate)));

        Bundle extra = target.getIntent().getExtras();
        // Extras are logged only when present. Null values print as "null" because they are
        // formatted with %s.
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
