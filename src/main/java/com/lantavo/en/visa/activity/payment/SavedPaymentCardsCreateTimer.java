/*
 * Times MySavedPaymentCardsActivity's onCreate. The @Insert and @TargetClass annotations bind
 * logOnCreate to that method. It runs the original body through onCreate$___twin___ between two
 * System.nanoTime readings, logs the elapsed milliseconds, then logs the key of each intent extra
 * at error level.
 */
package com.lantavo.en.visa.activity.payment;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class SavedPaymentCardsCreateTimer {
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.payment.MySavedPaymentCardsActivity", scope = Scope.SELF)
    static void logOnCreate(MySavedPaymentCardsActivity target, Bundle savedInstanceState) {
        long startMs = System.nanoTime();
        target.onCreate$___twin___(savedInstanceState);

        // Truncation to milliseconds means a creation of 2,700,000 ns is logged as 2ms.
        LogUtils.e(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startMs)));

        Bundle extras = target.getIntent().getExtras();
        // An intent with no extras gives a null Bundle and nothing more is logged. Only the keys
        // are printed.
        if (extras != null) {
            Set<String> keys = extras.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(target.getClass().getSimpleName(), String.format("extra{%s}", key));
                }
            }
        }
    }
}
