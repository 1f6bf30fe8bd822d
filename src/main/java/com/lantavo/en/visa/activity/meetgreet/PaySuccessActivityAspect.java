/*
 * Wraps MeetGreetPaySuccessActivity's onCreate: it runs the activity's onCreate$___twin___, logs
 * the time taken in whole milliseconds, then logs each launch-intent extra as a key and value.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class PaySuccessActivityAspect {

    @Insert(mayCreateSuper = true, value = "onCreate")
    @TargetClass(scope = Scope.SELF, value = "com.lantavo.en.visa.activity.meetgreet.MeetGreetPaySuccessActivity")
    static void traceOnCreate(MeetGreetPaySuccessActivity target, Bundle savedInstanceState) {
        long begin = System.nanoTime();
        target.onCreate$___twin___(savedInstanceState);
        // The conversion cuts off the remainder, so 999,999 ns logs as 0ms.
        LogUtils.e(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin)));

        // Extras are read after creation, so the activity's own onCreate has already run.
        Bundle extras = target.getIntent().getExtras();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(target.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }
}
