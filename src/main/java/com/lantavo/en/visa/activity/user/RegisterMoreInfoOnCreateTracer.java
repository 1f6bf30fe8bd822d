/*
 * Wraps RegisterMoreInfoActivity's onCreate: the receiver's superOnCreate runs between two
 * nanoTime readings, then the elapsed milliseconds and each extra key of the launching intent are
 * logged under the activity's simple class name.
 */
package com.lantavo.en.visa.activity.user;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Logs the onCreate() duration and the intent extra keys of the activity.
 */
class RegisterMoreInfoOnCreateTracer {

    /**
     * Unlike the other register tracers, this hook calls superOnCreate rather than
     * onCreate$___twin___ as its timed step.
     */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.user.RegisterMoreInfoActivity", scope = Scope.SELF)
    static void traceOnCreate(RegisterMoreInfoActivity receiver,Bundle savedInstanceState) {
        // Only the superOnCreate call is timed. toMillis truncates, so 1,999,999 ns logs as
        // 1ms.
        long beginTime = System.nanoTime();
        receiver.superOnCreate(savedInstanceState);
        LogUtils.e(receiver.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - beginTime)));

        Bundle extras = receiver.getIntent().getExtras();
        // A null extras bundle or an empty key set skips key logging, leaving only the timing
        // line.
        if (extras != null) {
            Set<String> keySet = extras.keySet();
            if (keySet != null && keySet.size() > 0) {
                for (String key : keySet) {
                    LogUtils.e(receiver.getClass().getSimpleName(), String.format("extra{%s}", key));
                }
            }
        }
    }
}
