/*
 * Times SettingsActivity's onCreate and then logs every extra of its intent. hookOnCreate is
 * attached to that onCreate by the annotations. Here the original body is reached through
 * Origin.callVoid() instead of a named method, and it runs between the two time readings.
 */
package com.lantavo.en.visa.activity.common;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Origin;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class SettingsCreateHook {

    @TargetClass(value = "com.lantavo.en.visa.activity.common.SettingsActivity",scope = Scope.SELF)
    @Insert(value = "onCreate", mayCreateSuper = true)
    static void hookOnCreate(SettingsActivity activity, Bundle savedInstanceState) {
        long start = System.nanoTime();
        // Origin.callVoid() runs the original onCreate at this point. Anything it throws
        // propagates, and nothing after it is logged.
        Origin.callVoid();
        long cost = System.nanoTime() - start;
        LogUtils.e(activity.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(cost)));
        // print intent extra
        Bundle bundle = activity.getIntent().getExtras();
        // When the intent carries no extras, only the duration line is written.
        if (bundle != null) {
            Set<String> set = bundle.keySet();
            if (set != null && set.size() > 0) {
                for (String key : set) {
                    LogUtils.e(activity.getClass().getSimpleName(), String.format("extra{%s = %s}", key, bundle.get(key)));
                }
            }
        }
    }
}
