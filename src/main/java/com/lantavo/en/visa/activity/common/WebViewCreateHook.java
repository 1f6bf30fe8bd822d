/*
 * Measures WebViewActivity's onCreate and logs the intent extras it received. The @TargetClass and
 * @Insert annotations hook hookOnCreate into that onCreate. onCreate$___twin___ runs the
 * activity's own creation, and its duration is logged in milliseconds under the simple class name.
 */
package com.lantavo.en.visa.activity.common;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class WebViewCreateHook {
    @TargetClass(value = "com.lantavo.en.visa.activity.common.WebViewActivity",scope = Scope.SELF)
    @Insert(value = "onCreate", mayCreateSuper = true)
    static void hookOnCreate(WebViewActivity activity, Bundle savedInstanceState) {
        // 8,900,000 ns of creation is logged as 8ms, since toMillis discards the remainder.
        long start = System.nanoTime();
        activity.onCreate$___twin___(savedInstanceState);
        long cost = System.nanoTime() - start;
        LogUtils.e(activity.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(cost)));
        // print intent extra
        Bundle bundle = activity.getIntent().getExtras();
        // A null bundle means the intent had no extras, and the loop is skipped.
        if (bundle != null) {
            Set<String> set = bundle.keySet();
            if (set != null && set.size() > 0) {
                for (String key : set) {
                    LogUtils.e(activity.getClass().getSimpleName(), String.format("extra{%s = %s}", key, bundle.get(key)));
                }
            }
        }
    }
}
