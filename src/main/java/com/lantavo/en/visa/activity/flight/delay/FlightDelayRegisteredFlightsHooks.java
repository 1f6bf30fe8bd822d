/*
 * Times FlightDelayRegisteredFlightsActivity's creation and logs its launch extras. The activity's
 * onCreate calls logOnCreate, which runs onCreateBody between two System.nanoTime readings.
 */
package com.lantavo.en.visa.activity.flight.delay;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class FlightDelayRegisteredFlightsHooks {
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.flight.delay.FlightDelayRegisteredFlightsActivity", scope = Scope.SELF)
    static void logOnCreate(FlightDelayRegisteredFlightsActivity o, Bundle savedInstanceState) {
        final long s = System.nanoTime();
        // onCreateBody performs super.onCreate, which makes up the whole measured interval.
        o.onCreateBody(savedInstanceState);
        // Elapsed nanoseconds are truncated to milliseconds, so 999,999 ns is logged as 0ms.
        LogUtils.log(o.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - s)));
        Bundle extras = o.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Set<String> keySet = extras.keySet();
        // With no keys, the hook ends after the timing line.
        if (keySet == null || keySet.size() <= 0) {
            return;
        }
        for (String key : keySet) {
            LogUtils.log(o.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
        }
    }
}
