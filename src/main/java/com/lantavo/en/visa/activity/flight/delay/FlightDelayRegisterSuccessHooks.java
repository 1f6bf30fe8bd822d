/*
 * Times FlightDelayRegisterSuccessActivity's creation. The activity's onCreate calls logOnCreate,
 * which runs onCreateBody, logs the elapsed milliseconds, and then logs each intent extra as key
 * and value.
 */
package com.lantavo.en.visa.activity.flight.delay;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class FlightDelayRegisterSuccessHooks {
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.flight.delay.FlightDelayRegisterSuccessActivity", scope = Scope.SELF)
    static void logOnCreate(FlightDelayRegisterSuccessActivity o, Bundle savedInstanceState) {
        final long s = System.nanoTime();
        // onCreateBody calls super.onCreate, so the logged duration covers the base activity's
        // creation work.
        o.onCreateBody(savedInstanceState);
        LogUtils.log(o.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - s)));
        Bundle extras = o.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Set<String> keySet = extras.keySet();
        // With no keys, only the timing line is logged.
        if (keySet == null || keySet.size() <= 0) {
            return;
        }
        for (String key : keySet) {
            // Values are formatted with %s, so each is printed through its toString.
            LogUtils.log(o.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
        }
    }
}
