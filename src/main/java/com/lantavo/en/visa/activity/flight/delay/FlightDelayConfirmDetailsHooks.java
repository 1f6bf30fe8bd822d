/*
 * Weaves timing and extras logging into FlightDelayConfirmDetailsActivity's onCreate. The original
 * body runs in place of Origin.callVoid and its duration is logged in milliseconds. Then every key
 * and value in the launching intent's extras is logged under the activity's simple class name.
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

class FlightDelayConfirmDetailsHooks {
    /**
     * Woven into FlightDelayConfirmDetailsActivity's onCreate. It runs the original onCreate, then
     * logs how long it took and every intent extra.
     */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.flight.delay.FlightDelayConfirmDetailsActivity", scope = Scope.SELF)
    static void logOnCreate(FlightDelayConfirmDetailsActivity o, Bundle savedInstanceState) {
        // The clock starts before the original body, so the logged time covers all of it.
        final long s = System.nanoTime();
        Origin.callVoid();
        LogUtils.log(o.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - s)));
        Bundle extras = o.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Set<String> keySet = extras.keySet();
        // An empty key set ends the hook without logging extras.
        if (keySet == null || keySet.size() <= 0) {
            return;
        }
        for (String key : keySet) {
            LogUtils.log(o.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
        }
    }
}
