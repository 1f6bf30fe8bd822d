/*
 * Applies the same onCreate timing and extras logging to the choose-car activity, but the timed
 * call is the activity's onCreate$___twin___ method and the target is given with an explicit
 * Scope.SELF.
 */
package com.lantavo.en.visa.activity.limousine;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class LimousineChooseCarLogHook {
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(scope = Scope.SELF, value = "com.lantavo.en.visa.activity.limousine.LimousineChooseCarActivity")
    static void logOnCreateTime(LimousineChooseCarActivity activity, Bundle savedInstanceState) {

        long start = System.nanoTime();
        activity.onCreate$___twin___(savedInstanceState);
        LogUtils.e(activity.getClass().getSimpleName(), String.format("onCreate()耗时:%sms",
                TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)));

        // getExtras yields null when the intent carries no extras, and the loop is then skipped; a
        // null value is printed as the text null by String.format.
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            Set<String> keySet = extras.keySet();
            if (null != keySet && keySet.size() > 0) {
                for (String key : keySet) {
                    LogUtils.e(activity.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }
}
