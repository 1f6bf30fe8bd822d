/*
 * Wraps RegisterActivateSetPwActivity's onCreate so that each creation logs the original body's
 * run time in milliseconds and every key/value pair from the Intent extras, tagged with the
 * activity's simple class name.
 */
package com.lantavo.en.visa.activity.activate;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class RegisterActivateSetPwOnCreateHook {

    // 统计 onCreate 耗时并打印 Intent 中的 extras
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.activate.RegisterActivateSetPwActivity", scope = Scope.SELF)
    static void timeOnCreate(RegisterActivateSetPwActivity _this, Bundle savedInstanceState) {
        long time = System.nanoTime();
        // The activity's own onCreate runs here, between the two clock reads; a 7,800,000 ns gap
        // is logged as 7ms because toMillis drops the fraction.
        _this.onCreate$___twin___(savedInstanceState);
        LogUtils.e(_this.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - time)));

        Bundle extras = _this.getIntent().getExtras();
        if (null != extras) {
            Set<String> keys = extras.keySet();
            if (null != keys && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(_this.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }

}
