/*
 * Times VcesCreditCardActivity's onCreate body, then logs the result in milliseconds and each
 * key/value extra of the launching intent, tagged with the activity's simple class name.
 */
package com.lantavo.en.visa.activity.vces;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class VcesCreditCardActivityAspect {


    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.vces.VcesCreditCardActivity", scope = Scope.SELF)
    static void traceOnCreate(VcesCreditCardActivity cls, Bundle savedInstanceState) {
        long start = System.nanoTime();
        // Runs the activity's own onCreate. Everything logged after this call falls outside the
        // measured span.
        cls.onCreate$___twin___(savedInstanceState);
        LogUtils.e(cls.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)));
        Bundle bundle = cls.getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            // An intent whose extras bundle is empty logs nothing beyond the timing line.
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(cls.getClass().getSimpleName(), String.format("extra{%s = %s}", key, bundle.get(key)));
                }
            }
        }
    }
}
