/*
 * Weaves a timing and logging wrapper around onCreate of the passenger-detail limousine activity.
 * The original body runs through Origin.callVoid(), and the elapsed time is logged in whole
 * milliseconds. Each extra of the launching intent is then logged as key = value.
 */
package com.lantavo.en.visa.activity.limousine;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Origin;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

 class LimousinePassengerDetailActivityTracer {


    /**
     * Woven into onCreate of the activity typed below; mayCreateSuper lets an
     * onCreate override be created when the class lacks one.
     */
    @TargetClass(value = "com.lantavo.en.visa.activity.limousine.LimousinePassengerDetailActivity", scope = Scope.SELF)
    @Insert(value = "onCreate", mayCreateSuper = true)
     static void logOnCreateTime(LimousinePassengerDetailActivity target, Bundle savedInstanceState) {
        long start = System.nanoTime();
        Origin.callVoid();

        long end = System.nanoTime();
        // toMillis truncates, so a creation taking 0.9 ms logs as 0ms.
        LogUtils.e(target.getClass().getSimpleName(),  String.format("onCreate()耗时:%sms",TimeUnit.NANOSECONDS.toMillis(end - start)));

        Bundle extras = target.getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras. That case, like an empty key
        // set, skips the extras logging entirely.
        if (extras != null) {
            Set<String> keySet = extras.keySet();
            if (keySet != null && keySet.size() > 0) {
                for (String key : keySet) {
                    LogUtils.e(target.getClass().getSimpleName(),  String.format("extra{%s = %s}",key,extras.get(key)));
                }
            }
        }
    }


}
