/*
 * Wraps AddVisitOrderDetailActivity's onCreate through an @Insert hook. The activity's own
 * creation runs inside onCreate$___twin___ and is timed. The elapsed time is then logged through
 * LogUtils.e, followed by each key and value of the launching intent's extras.
 */
package com.lantavo.en.visa.activity.order;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class AddVisitOrderTracer {

    // Logs the time spent in onCreate and every extra of the starting intent
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(scope = Scope.SELF, value = "com.lantavo.en.visa.activity.order.AddVisitOrderDetailActivity")
    static void traceOnCreate(AddVisitOrderDetailActivity target, Bundle savedInstanceState) {
        long start = System.nanoTime();
        // Only this call is timed, so logging the extras afterwards adds nothing to the reported
        // duration.
        target.onCreate$___twin___(savedInstanceState);
        // toMillis truncates, so 2,900,000 ns is logged as 2ms.
        long duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        LogUtils.e(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", duration));

        Bundle extras = target.getIntent().getExtras();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    Object value = extras.get(key);
                    LogUtils.e(target.getClass().getSimpleName(), String.format("extra{%s = %s}", key, value));
                }
            }
        }
    }
}
