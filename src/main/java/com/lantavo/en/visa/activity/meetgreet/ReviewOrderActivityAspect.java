/*
 * Hooks MeetGreetReviewOrderActivity in two ways through Lancet. Its onCreate is timed and its
 * intent extras are logged. Calls to View.setOnClickListener are redirected so that each listener
 * is wrapped in a ClickThrottleListener before it is set.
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

class ReviewOrderActivityAspect {

    @Insert(mayCreateSuper = true, value = "onCreate")
    @TargetClass(scope = Scope.SELF, value = "com.lantavo.en.visa.activity.meetgreet.MeetGreetReviewOrderActivity")
    static void traceOnCreate(MeetGreetReviewOrderActivity target, Bundle savedInstanceState) {
        long begin = System.nanoTime();
        // The activity's onCreate$___twin___ does the real creation, and the elapsed time is
        // measured around just this call.
        target.onCreate$___twin___(savedInstanceState);
        LogUtils.e(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin)));

        Bundle extras = target.getIntent().getExtras();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(target.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }

    /**
     * Proxy replaces setOnClickListener call sites in woven code, not the View method itself; the
     * given listener, even a null one, is logged and then wrapped.
     */
    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void proxySetOnClickListener(View target, View.OnClickListener listener) {
        LogUtils.f("Aop", "onClickListener: " + listener);
        target.setOnClickListener(new ClickThrottleListener(listener));
    }
}
