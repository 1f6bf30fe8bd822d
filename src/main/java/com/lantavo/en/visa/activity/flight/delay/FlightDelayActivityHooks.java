/*
 * Logs Activity setup for the flight-delay screens. Every View.setOnClickListener call is rerouted
 * so the listener is first wrapped in a ClickThrottleListener. FlightDelayActivity's onCreate is
 * wrapped so the real creation is timed, then each intent extra is logged.
 */
package com.lantavo.en.visa.activity.flight.delay;

import android.os.Bundle;
import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class FlightDelayActivityHooks {
    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void setOnClickListenerLogged(View view, View.OnClickListener listener) {
        LogUtils.trace("Aop", "onClickListener: " + listener);
        // The given listener is logged, then wrapped, so the view receives the throttling wrapper
        // rather than the listener itself.
        view.setOnClickListener(new ClickThrottleListener(listener));
    }

    /**
     * Woven into FlightDelayActivity.onCreate. onCreate$___twin___ holds the real creation, and its
     * duration is measured around it.
     */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.flight.delay.FlightDelayActivity", scope = Scope.SELF)
    static void logOnCreate(FlightDelayActivity o, Bundle savedInstanceState) {
        final long s = System.nanoTime();
        o.onCreate$___twin___(savedInstanceState);
        // toMillis truncates, so 12,900,000 elapsed nanoseconds is logged as 12 ms.
        LogUtils.log(o.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - s)));
        Bundle extras = o.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Set<String> keySet = extras.keySet();
        // With no extras or no keys there is nothing more to log.
        if (keySet == null || keySet.size() <= 0) {
            return;
        }
        for (String key : keySet) {
            // %s renders a null value as "null".
            LogUtils.log(o.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
        }
    }

}
