/*
 * Measures ReviewListActivity's creation time and logs its launch extras. Its onCreate is routed
 * into traceOnCreate, which runs onCreate$___twin___, logs the elapsed time in whole milliseconds,
 * then logs each extra key with its value.
 */
package com.lantavo.en.visa.activity.review;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class ReviewListActivityAspect {

    /** 插入 AppCompatActivity 的 onCreate，记录耗时和 extras */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.review.ReviewListActivity", scope = Scope.SELF)
    static void traceOnCreate(ReviewListActivity thiz, Bundle savedInstanceState) {
        long timestamp = System.nanoTime();
        thiz.onCreate$___twin___(savedInstanceState);
        LogUtils.e(thiz.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - timestamp)));

        // getExtras gives null for an intent without extras, which the check skips. An empty key
        // set also logs nothing.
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
