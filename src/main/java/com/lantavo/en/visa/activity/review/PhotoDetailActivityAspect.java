/*
 * Hooks PhotoDetailActivity in two ways. Calls to View.setOnClickListener are routed to
 * setTrackedOnClickListener, which logs the listener and installs it wrapped in a
 * ClickThrottleListener. The activity's onCreate is routed to traceOnCreate, which times
 * onCreate$___twin___ and then logs each intent extra.
 */
package com.lantavo.en.visa.activity.review;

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

class PhotoDetailActivityAspect {

    /** 代理 View.setOnClickListener，包装点击监听 */
    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void setTrackedOnClickListener(View thiz, View.OnClickListener onClickListener) {
        LogUtils.print("Aop", "onClickListener: " + onClickListener);
        // The view receives the wrapper rather than the original listener. A null listener is
        // still wrapped.
        thiz.setOnClickListener(new ClickThrottleListener(onClickListener));
    }

    /** 插入 AppCompatActivity 的 onCreate，记录耗时和 extras */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.review.PhotoDetailActivity", scope = Scope.SELF)
    static void traceOnCreate(PhotoDetailActivity thiz, Bundle savedInstanceState) {
        // Timing covers only the twin call, and milliseconds are truncated, so 900,000 ns logs as
        // 0ms.
        long timestamp = System.nanoTime();
        thiz.onCreate$___twin___(savedInstanceState);
        LogUtils.e(thiz.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - timestamp)));
        Bundle b = thiz.getIntent().getExtras();
        if (null != b) {
            Set<String> keys = b.keySet();
            if (null != keys && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(thiz.getClass().getSimpleName(), String.format("extra{%s = %s}", key, b.get(key)));
                }
            }
        }
    }
}
