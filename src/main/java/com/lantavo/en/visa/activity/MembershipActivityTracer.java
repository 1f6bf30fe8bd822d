/*
 * Wraps MembershipActivity's onCreate via Lancet's @Insert: it runs onCreateSuper, logs the
 * elapsed whole milliseconds under the activity's simple class name, then logs every
 * launching-intent extra.
 */
package com.lantavo.en.visa.activity;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class MembershipActivityTracer {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.MembershipActivity", scope = Scope.SELF)
    static void traceOnCreate(MembershipActivity _this, Bundle savedInstanceState) {
        long start = System.nanoTime();
        _this.onCreateSuper(savedInstanceState);
        // Elapsed time is truncated, so 2,500,000 ns logs as 2ms.
        long duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        String tag = _this.getClass().getSimpleName();
        LogUtils.e(tag, String.format("onCreate()耗时:%sms", duration));

        // A null bundle, meaning no extras, skips the loop; each key is printed with
        // String.format, so a null value shows as null.
        Bundle bundle = _this.getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    Object value = bundle.get(key);
                    LogUtils.e(_this.getClass().getSimpleName(), String.format("extra{%s = %s}", key, value));
                }
            }
        }
    }

}
