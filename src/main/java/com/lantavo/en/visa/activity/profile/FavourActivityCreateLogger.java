/*
 * Wraps FavourActivity's onCreate so that each creation logs how long the method body took, then
 * logs every key and value in the launching Intent's extras. Both kinds of log line are tagged
 * with the activity's runtime simple class name.
 */
package com.lantavo.en.visa.activity.profile;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class FavourActivityCreateLogger {
    // ------------------------------ onCreate -----------------------------

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.profile.FavourActivity", scope = Scope.SELF)
    static void logOnCreateTiming(FavourActivity target, Bundle savedInstanceState) {
        long beforeCreate = System.nanoTime();
        // The body runs between the two nanoTime reads, so only it is timed; toMillis truncates,
        // so a run of 1,999,999 ns is logged as 1ms.
        target.onCreate$___twin___(savedInstanceState);
        long afterCreate = System.nanoTime();
        LogUtils.e(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(afterCreate - beforeCreate)));

        Bundle extra = target.getIntent().getExtras();
        // Without extras nothing more is logged. Each value goes through %s, so a null value
        // prints as "null".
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
