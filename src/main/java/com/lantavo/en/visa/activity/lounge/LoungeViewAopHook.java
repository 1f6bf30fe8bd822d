/*
 * Holds two hooks. One replaces the listener passed to View.setOnClickListener with a
 * ClickThrottleListener built around it. The other times PurchaseSelectActivity's
 * onCreate$___twin___ and logs the result and the intent extras. PurchaseSelectActivity calls both
 * hooks directly, from initView and from onCreate.
 */
package com.lantavo.en.visa.activity.lounge;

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

class LoungeViewAopHook {

    // Wraps every click listener set on a View
    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void proxySetOnClickListener(View v, View.OnClickListener l) {

        LogUtils.f("Aop","onClickListener: " + l);

        // Registers the wrapper instead of l, so clicks on v reach l only by way of
        // ClickThrottleListener.
        v.setOnClickListener(new ClickThrottleListener(l));

    }

    // Logs how long onCreate took and the intent extras
    @Insert(value = "onCreate",mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.lounge.PurchaseSelectActivity", scope = Scope.SELF)
    static void traceOnCreate(PurchaseSelectActivity _this, android.os.Bundle builder) {
        long methodStartTime = System.nanoTime();
        // In PurchaseSelectActivity this only calls super.onCreate, so the logged time covers
        // BaseActivity's onCreate.
        _this.onCreate$___twin___(builder);
        long methodDuring = System.nanoTime() - methodStartTime;
        LogUtils.e(_this.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(methodDuring)));

        Bundle bundle = _this.getIntent().getExtras();

        if (bundle != null) {
            Set<String> keys = bundle.keySet();

            if (keys != null && keys.size() > 0) {
                for (String s : keys) {
                    LogUtils.e(_this.getClass().getSimpleName(),String.format("extra{%s = %s}",s,bundle.get(s)));
                }
            }
        }

    }
}
