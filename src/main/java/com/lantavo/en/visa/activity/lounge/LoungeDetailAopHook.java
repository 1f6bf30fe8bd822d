package com.lantavo.en.visa.activity.lounge;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Times the call to onCreateInternal, which holds the activity's own onCreate body. It then
 * logs the elapsed milliseconds and every intent extra.
 */
class LoungeDetailAopHook {

    // Logs how long onCreate took and the intent extras
    @Insert(value = "onCreate",mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.lounge.LoungeDetailActivity", scope = Scope.SELF)
    static void traceOnCreate(LoungeDetailActivity _this, android.os.Bundle builder) {
        long methodStartTime = System.nanoTime();
        _this.onCreateInternal(builder);
        // toMillis truncates, so 1,999,999 ns logs as 1 ms.
        LogUtils.e(_this.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - methodStartTime)));

        // Extras are read only after onCreate has finished, so they are logged in the state it
        // left them.
        Bundle bundle = _this.getIntent().getExtras();

        if (bundle != null) {
            Set<String> keys = bundle.keySet();

            if (keys != null && keys.size() > 0) {
                for (String s : keys) {
                    LogUtils.e(_this.getClass().getSimpleName(),String.format("extra{%s = %s}",s,bundle.get(s)));
                }
            }
        }
    }
}
