/*
 * Lancet hook class for AboutActivity with two static methods and no state. The first replaces
 * View.setOnClickListener call sites so that the listener passed in is wrapped in
 * ClickThrottleListener before it is set. The second is inserted around AboutActivity.onCreate
 * (Scope.SELF limits it to that class). It runs the activity's own onCreate, logs how long that
 * took in whole milliseconds, and then logs each intent extra as a key and value.
 */
package com.lantavo.en.visa.activity.profile;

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

class AboutActivityAop {

    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void proxySetOnClickListener(View view, View.OnClickListener onClickListenerTemp) {
        LogUtils.log("Aop", "onClickListener: " + onClickListenerTemp);
        view.setOnClickListener(new ClickThrottleListener(onClickListenerTemp));
    }

    /**
     * 切细Activity的onCreate()方法
     */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.profile.AboutActivity", scope = Scope.SELF)
    static void logActivityCreate(AboutActivity act, Bundle bundle) {
        long beginTime = System.nanoTime();
        // Runs the activity's own onCreate body. Only this call lies between the two nanoTime
        // readings, so the logged cost leaves out the extras logging below.
        act.onCreate$___twin___(bundle);
        // toMillis truncates, so 1,800,000 ns is logged as 1 ms.
        long costTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - beginTime);
        LogUtils.e(act.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", costTime));
        // Extras are null when the launching intent carried none, and then nothing more is logged.
        // Otherwise each key is logged with its Bundle.get value.
        Bundle extras = act.getIntent().getExtras();
        if (extras != null) {
            Set<String> set = extras.keySet();
            if (set != null && set.size() > 0) {
                for (String key : set) {
                    LogUtils.e(act.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }
}
