/*
 * Instruments FlightDelayRegisterActivity's onCreate. The original body runs at Origin.callVoid,
 * and the difference between two System.nanoTime readings is logged as whole milliseconds. Each
 * intent extra is then written as key = value.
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

class FlightDelayRegisterHooks {
    /**
     * Hook for FlightDelayRegisterActivity's onCreate. It times the original onCreate and then logs
     * each intent extra as key and value.
     */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.flight.delay.FlightDelayRegisterActivity", scope = Scope.SELF)
    static void logOnCreate(FlightDelayRegisterActivity o, Bundle savedInstanceState) {
        final long s = System.nanoTime();
        Origin.callVoid();
        // A creation taking 3,499,999 ns is logged as 3ms because toMillis drops the remainder.
        LogUtils.log(o.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - s)));
        Bundle extras = o.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Set<String> keySet = extras.keySet();
        // A bundle with no keys yields only the timing line.
        if (keySet == null || keySet.size() <= 0) {
            return;
        }
        for (String key : keySet) {
            // One log line per extra, in the bundle's key-set iteration order.
            LogUtils.log(o.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
        }
    }
}
