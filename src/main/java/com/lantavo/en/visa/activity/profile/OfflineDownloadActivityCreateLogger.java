/*
 * Times OfflineDownloadActivity's onCreate body and logs the duration in whole milliseconds, then
 * logs every key and value in the launching Intent's extras. All lines are tagged with the runtime
 * simple class name of the activity.
 */
package com.lantavo.en.visa.activity.profile;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class OfflineDownloadActivityCreateLogger {
    // ------------------------------ onCreate -----------------------------

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.profile.OfflineDownloadActivity", scope = Scope.SELF)
    static void logOnCreateTiming(OfflineDownloadActivity target, Bundle savedInstanceState) {
        long beforeCreate = System.nanoTime();
        // This call is the only thing between the two nanoTime reads, so the logged time is the
        // body's alone; 3,400,000 ns logs as 3ms.
        target.onCreate$___twin___(savedInstanceState);
        long afterCreate = System.nanoTime();
        LogUtils.e(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(afterCreate - beforeCreate)));

        Bundle extra = target.getIntent().getExtras();
        // With no extras, only the timing line is written.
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
