/*
 * Logs the creation time of LoungeFilterActivity and the key/value pairs of its intent extras. The
 * annotations weave hookOnCreate into that activity's onCreate, and onCreate$___twin___ carries
 * out the activity's own setup in the timed window.
 */
package com.lantavo.en.visa.activity.common;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class LoungeFilterCreateHook {

    @TargetClass(value = "com.lantavo.en.visa.activity.common.LoungeFilterActivity", scope = Scope.SELF)
    @Insert(value = "onCreate", mayCreateSuper = true)
    static void hookOnCreate(LoungeFilterActivity activity, Bundle savedInstanceState) {
        // A creation of 15,400,000 ns is reported as 15ms because toMillis drops the fraction.
        long start = System.nanoTime();
        activity.onCreate$___twin___(savedInstanceState);
        long cost = System.nanoTime() - start;
        LogUtils.e(activity.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(cost)));
        // print intent extra
        Bundle bundle = activity.getIntent().getExtras();
        // Extras are read only after creation finishes. An exception thrown inside
        // onCreate$___twin___ skips this logging entirely.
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
