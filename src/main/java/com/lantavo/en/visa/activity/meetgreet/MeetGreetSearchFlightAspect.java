/*
 * Lancet hooks for MeetGreetSearchFlightActivity and for View.setOnClickListener calls. The
 * inserted onCreate runs the activity's own onCreate, logs how long it took in milliseconds, then
 * logs each intent extra as a key and value. The proxy logs the listener it receives and installs
 * a ClickThrottleListener wrapped around it in its place.
 */
package com.lantavo.en.visa.activity.meetgreet;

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

class MeetGreetSearchFlightAspect {
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.meetgreet.MeetGreetSearchFlightActivity", scope = Scope.SELF)
    static void logOnCreateDuration(MeetGreetSearchFlightActivity target, Bundle savedInstanceState) {
        long begin = System.nanoTime();
        // Runs the activity's original onCreate body; the timing covers only this call, so logging
        // the extras is not counted.
        target.onCreate$___twin___(savedInstanceState);
        long duration = System.nanoTime() - begin;
        String name = target.getClass().getSimpleName();
        // Milliseconds are truncated, e.g. 2,900,000 ns is logged as 2ms.
        String text = String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(duration));
        LogUtils.e(name, text);
        Bundle bundle = target.getIntent().getExtras();
        // A launch without extras stops after the timing line.
        if (bundle == null) {
            return;
        }
        Set<String> keySetLet = bundle.keySet();
        if (keySetLet == null || keySetLet.size() <= 0) {
            return;
        }
        for (String key : keySetLet) {
            // Built with String.format, so a null extra value prints as null.
            String value = String.format("extra{%s = %s}", key, bundle.get(key));
            LogUtils.e(name, value);
        }
    }

    /**
     * Each setOnClickListener call is routed here, and a non-null listener is wrapped in
     * ClickThrottleListener.
     */
    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void setOnClickListenerProxy(View target, View.OnClickListener l) {
        LogUtils.f("Aop", "onClickListener: " + l);
        // A null listener is passed through unwrapped so that clearing a click listener still
        // works.
        target.setOnClickListener(l == null ? null : new ClickThrottleListener(l));
    }

}
