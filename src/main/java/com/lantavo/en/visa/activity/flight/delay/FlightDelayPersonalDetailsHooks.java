/*
 * Adds the same onCreate instrumentation to FlightDelayPersonalDetailsActivity. The original
 * creation runs through Origin.callVoid, and the elapsed time measured with System.nanoTime is
 * logged. Each intent extra then follows as one log line per key.
 */
package com.lantavo.en.visa.activity.flight.delay;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Origin;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class FlightDelayPersonalDetailsHooks {
    /**
     * Wraps FlightDelayPersonalDetailsActivity's onCreate. The original onCreate does the real
     * creation, then its elapsed time and each extra are logged.
     */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.flight.delay.FlightDelayPersonalDetailsActivity", scope = Scope.SELF)
    static void logOnCreate(FlightDelayPersonalDetailsActivity o, Bundle savedInstanceState) {
        final long s = System.nanoTime();
        // Origin.callVoid marks where the original onCreate body executes; moving it after the log
        // call would report a near-zero duration.
        Origin.callVoid();
        LogUtils.log(o.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - s)));
        // Extras are read after creation, from the intent that started the activity.
        Bundle extras = o.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Set<String> keySet = extras.keySet();
        if (keySet == null || keySet.size() <= 0) {
            return;
        }
        for (String key : keySet) {
            LogUtils.log(o.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
        }
    }
}
