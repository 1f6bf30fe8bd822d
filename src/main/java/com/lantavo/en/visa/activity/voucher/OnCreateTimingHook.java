/*
 * Replaces VouchersActivity.onCreate through a Lancet @Insert hook. It times the original onCreate
 * with System.nanoTime and logs the elapsed milliseconds under the activity's simple class name.
 * It then logs each Intent extra as a key = value line.
 */
package com.lantavo.en.visa.activity.voucher;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 注入Activity，记录onCreate()方法耗时及Intent参数。
 */
class OnCreateTimingHook {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.voucher.VouchersActivity", scope = Scope.SELF)
    static void logOnCreateTiming(VouchersActivity that, Bundle savedInstanceState) {
        long begin = System.nanoTime();

        // Calls through to the real onCreate; only this call falls inside the timed window, and
        // the extras are logged after creation finishes.
        that.onCreateOriginal(savedInstanceState);

        long end = System.nanoTime();
        LogUtils.e(that.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(end - begin)));
        Bundle extras = that.getIntent().getExtras();
        if (null != extras) {
            Set<String> keys = extras.keySet();
            if (null != keys && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(that.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }
}
