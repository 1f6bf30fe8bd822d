/*
 * Holds two hooks. One intercepts View.setOnClickListener to log the listener and hand the view a
 * ClickThrottleListener wrapped around it. The other times VcesActivity's onCreate body and then
 * logs each extra of its launching intent.
 */
package com.lantavo.en.visa.activity.vces;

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

class VcesActivityAspect {

    /**
     * Every View.setOnClickListener call that is routed here leaves the view holding the wrapper
     * rather than the listener that was passed in.
     */
    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void traceClickListener(View cls, View.OnClickListener clickListener) {
        LogUtils.log("Aop", "onClickListener: " + clickListener);
        cls.setOnClickListener(new ClickThrottleListener(clickListener));
    }

    /**
     * The duration covers only the twin call. Extras are logged after the timing line, one line
     * per key, and only when the intent carries a non-empty bundle.
     */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.vces.VcesActivity", scope = Scope.SELF)
    static void traceOnCreate(VcesActivity cls, Bundle savedInstanceState) {
        long start = System.nanoTime();
        cls.onCreate$___twin___(savedInstanceState);
        LogUtils.e(cls.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)));
        Bundle bundle = cls.getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(cls.getClass().getSimpleName(), String.format("extra{%s = %s}", key, bundle.get(key)));
                }
            }
        }
    }
}
