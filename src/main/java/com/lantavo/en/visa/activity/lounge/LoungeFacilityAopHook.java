/*
 * Times the activity's onCreate$___twin___ call with System.nanoTime and logs the elapsed whole
 * milliseconds under the activity's simple class name. It then logs each intent extra as a
 * key/value line. The @Insert and @TargetClass annotations bind traceOnCreate to
 * LoungeFacilityActivity's onCreate, with _this as the activity and builder as its saved-state
 * Bundle.
 */
package com.lantavo.en.visa.activity.lounge;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class LoungeFacilityAopHook {

    // Logs how long onCreate took and the intent extras
    @Insert(value = "onCreate",mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.lounge.LoungeFacilityActivity", scope = Scope.SELF)
    static void traceOnCreate(LoungeFacilityActivity _this, android.os.Bundle builder) {
        long methodStartTime = System.nanoTime();
        _this.onCreate$___twin___(builder);
        long methodDuring = System.nanoTime() - methodStartTime;
        // toMillis truncates, so a call of 1,999,999 ns is logged as 1ms.
        LogUtils.e(_this.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(methodDuring)));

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
