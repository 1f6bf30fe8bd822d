/*
 * Lancet weaves this method into onCreate of the flight-number search activity. It measures the
 * onCreate$___twin___ call with System.nanoTime and logs the result in milliseconds. It then lists
 * every intent extra as extra{key = value}.
 */
package com.lantavo.en.visa.activity.limousine;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class LimousineSearchFlightNoActivityTracer {


    /**
     * Woven into onCreate of the activity typed below; mayCreateSuper lets an
     * onCreate override be added when the class declares none.
     */
    @TargetClass(value = "com.lantavo.en.visa.activity.limousine.LimousineSearchFlightNoActivity", scope = Scope.SELF)
    @Insert(value = "onCreate", mayCreateSuper = true)
    static void logOnCreateTime(LimousineSearchFlightNoActivity target, Bundle savedInstanceState) {
        long start = System.nanoTime();
        // end is read right after this call, so the formatting and logging that follow are not
        // part of the measured time.
        target.onCreate$___twin___(savedInstanceState);

        long end = System.nanoTime();
        LogUtils.e(target.getClass().getSimpleName(),  String.format("onCreate()耗时:%sms",TimeUnit.NANOSECONDS.toMillis(end - start)));

        Bundle extras = target.getIntent().getExtras();
        if (extras != null) {
            // Both null extras and an empty key set lead to no extra lines at all; only the timing
            // line is logged.
            Set<String> keySet = extras.keySet();
            if (keySet != null && keySet.size() > 0) {
                for (String key : keySet) {
                    LogUtils.e(target.getClass().getSimpleName(),  String.format("extra{%s = %s}",key,extras.get(key)));
                }
            }
        }
    }


}
