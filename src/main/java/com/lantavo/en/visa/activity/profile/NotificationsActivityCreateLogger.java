/*
 * Measures how long NotificationsActivity's onCreate body takes and logs it in milliseconds, then
 * lists every extra carried by the launching Intent. The timing line and the extra lines all use
 * the activity's simple class name as the tag.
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

class NotificationsActivityCreateLogger {
    // ------------------------------ onCreate -----------------------------

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.profile.NotificationsActivity", scope = Scope.SELF)
    static void logOnCreateTiming(NotificationsActivity target, Bundle savedInstanceState) {
        long beforeCreate = System.nanoTime();
        // Origin.callVoid() runs the original onCreate body between the two clock reads. toMillis
        // drops any fraction, so 999,999 ns logs as 0ms.
        Origin.callVoid();
        long afterCreate = System.nanoTime();
        LogUtils.e(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(afterCreate - beforeCreate)));

        Bundle extra = target.getIntent().getExtras();
        // Values are printed through %s, so a null value prints as "null". An Intent with no
        // extras logs nothing past the timing line.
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
