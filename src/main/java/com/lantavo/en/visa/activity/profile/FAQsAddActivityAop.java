/*
 * Lancet hook inserted around FAQsAddActivity.onCreate only (Scope.SELF). It runs the activity's
 * own onCreate, logs the elapsed time in whole milliseconds, then logs each intent extra as a key
 * and value. Unlike the hook classes for AboutActivity and FAQsActivity, it does not wrap click
 * listeners.
 */
package com.lantavo.en.visa.activity.profile;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class FAQsAddActivityAop {

    /**
     * 切细Activity的onCreate()方法
     */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.profile.FAQsAddActivity", scope = Scope.SELF)
    static void logActivityCreate(FAQsAddActivity act, Bundle bundle) {
        long beginTime = System.nanoTime();
        act.onCreate$___twin___(bundle);
        // Truncating conversion: 999,999 ns is logged as 0 ms.
        long costTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - beginTime);
        LogUtils.e(act.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", costTime));
        Bundle extras = act.getIntent().getExtras();
        if (extras != null) {
            Set<String> set = extras.keySet();
            if (set != null && set.size() > 0) {
                for (String key : set) {
                    LogUtils.e(act.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }
}
