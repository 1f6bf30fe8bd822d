/*
 * Annotated hooks that change other classes: one stands in for calls to View.setOnClickListener
 * and registers a ClickThrottleListener wrapping the given listener. The other replaces
 * CardAddVisitActivity.onCreate with a version that runs onCreate$___twin___, logs how long it
 * took in milliseconds, then logs every launch intent extra as key and value.
 */
package com.lantavo.en.visa.activity.card;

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

class CardAddVisitAspect {

    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void proxySetOnClickListener(View view, View.OnClickListener onClickListener) {
        LogUtils.debug("Aop", "onClickListener: " + onClickListener);
        view.setOnClickListener(new ClickThrottleListener(onClickListener));
    }


    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.card.CardAddVisitActivity", scope = Scope.SELF)
    static void traceOnCreate(CardAddVisitActivity target, Bundle savedInstanceState) {
        long start = System.nanoTime();
        target.onCreate$___twin___(savedInstanceState);
        long end = System.nanoTime();
        // Conversion truncates, so 2,750,000 ns elapsed is logged as 2ms; extras are logged after
        // this, so their logging time is not counted.
        LogUtils.info(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(end - start)));
        Bundle extras = target.getIntent().getExtras();
        if (null != extras) {
            Set<String> keySet = extras.keySet();
            if (null != keySet && keySet.size() > 0) {
                for (String key : keySet) {
                    LogUtils.info(target.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }
}
