/*
 * Inserts timing around NotificationDetailActivity's onCreate: the original body runs between two
 * nanoTime reads, and the elapsed whole milliseconds are logged. The Intent extras are logged
 * afterwards, one key/value pair per line, tagged with the activity's runtime simple class name.
 */
package com.lantavo.en.visa.activity.profile;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Origin;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class NotificationDetailActivityCreateLogger {
    // ------------------------------ onCreate -----------------------------

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.profile.NotificationDetailActivity", scope = Scope.SELF)
    static void logOnCreateTiming(NotificationDetailActivity target, Bundle savedInstanceState) {
        long beforeCreate = System.nanoTime();
        // Origin.callVoid() runs the hooked onCreate's original body, so the measured span covers
        // that body alone. For example, 2,500,000 ns logs as 2ms.
        Origin.callVoid();
        long afterCreate = System.nanoTime();
        LogUtils.e(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(afterCreate - beforeCreate)));

        Bundle extra = target.getIntent().getExtras();
        // Extras are read after the body runs, so the log shows the Intent as it stands once
        // onCreate has finished.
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
