/*
 * Measures and logs how long FlightNotificationTipsActivity.onCreate takes by timing
 * onCreate$___twin___ with System.nanoTime. Afterwards it logs every extra from the activity's
 * intent under the activity's simple class name.
 */
package com.lantavo.en.visa.activity.flight;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class FlightNotificationTipsAop {
    @Insert(mayCreateSuper = true, value = "onCreate")
    @TargetClass(value = "com.lantavo.en.visa.activity.flight.FlightNotificationTipsActivity", scope = Scope.SELF) // 指定目标方法所在类
    static void traceOnCreate(FlightNotificationTipsActivity self, Bundle savedInstance) {
        long t1 = System.nanoTime();
        self.onCreate$___twin___(savedInstance);
        long t2 = System.nanoTime() - t1;
        LogUtils.e(self.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(t2)));
        // The extras are read after the timing is taken, so this logging never inflates the
        // reported duration; with no extras or an empty bundle, only the timing line appears.
        Bundle bundle = self.getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(self.getClass().getSimpleName(), String.format("extra{%s = %s}", key, bundle.get(key)));
                }
            }
        }
    }
}
