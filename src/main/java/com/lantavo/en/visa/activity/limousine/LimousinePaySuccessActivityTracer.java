/*
 * Wraps onCreate of the limousine pay-success activity through Lancet. Each creation logs, via
 * LogUtils.e, how long the original body took, then dumps the intent's extras, all tagged with the
 * activity's simple class name.
 */
package com.lantavo.en.visa.activity.limousine;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Origin;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class LimousinePaySuccessActivityTracer {


    /**
     * Woven into onCreate of the activity typed below; mayCreateSuper allows an
     * onCreate override to be added when none is declared.
     */
    @TargetClass(value = "com.lantavo.en.visa.activity.limousine.LimousinePaySuccessActivity", scope = Scope.SELF)
    @Insert(value = "onCreate", mayCreateSuper = true)
     static void logOnCreateTime(LimousinePaySuccessActivity target, Bundle savedInstanceState) {
        long start = System.nanoTime();
        Origin.callVoid();

        long end = System.nanoTime();
        // getClass() is evaluated at run time, so the tag is the simple name of the actual
        // instance passed in.
        LogUtils.e(target.getClass().getSimpleName(),  String.format("onCreate()耗时:%sms",TimeUnit.NANOSECONDS.toMillis(end - start)));

        Bundle extras = target.getIntent().getExtras();
        if (extras != null) {
            Set<String> keySet = extras.keySet();
            if (keySet != null && keySet.size() > 0) {
                for (String key : keySet) {
                    // Each value goes through %s and prints via its toString. For example, key
                    // "id" holding 42 logs extra{id = 42}.
                    LogUtils.e(target.getClass().getSimpleName(),  String.format("extra{%s = %s}",key,extras.get(key)));
                }
            }
        }
    }


}
