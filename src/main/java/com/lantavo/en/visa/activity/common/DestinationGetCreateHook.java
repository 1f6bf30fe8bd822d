/*
 * Wraps DestinationGetActivity's onCreate so that its duration and the launching intent's extras
 * reach the error log. Through @TargetClass and @Insert, hookOnCreate takes the place of that
 * onCreate. It delegates the real work to onCreate$___twin___ before logging anything.
 */
package com.lantavo.en.visa.activity.common;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class DestinationGetCreateHook {
    @TargetClass(value = "com.lantavo.en.visa.activity.common.DestinationGetActivity",scope = Scope.SELF)
    @Insert(value = "onCreate", mayCreateSuper = true)
    static void hookOnCreate(DestinationGetActivity activity, Bundle savedInstanceState) {
        // Only the inner creation is timed. Reading and printing the extras happens after cost is
        // taken, so it never adds to the reported figure.
        long start = System.nanoTime();
        activity.onCreate$___twin___(savedInstanceState);
        long cost = System.nanoTime() - start;
        LogUtils.e(activity.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(cost)));
        // print intent extra
        Bundle bundle = activity.getIntent().getExtras();
        // An intent with no extras gives a null bundle here, and the logging loop is skipped.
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
