/*
 * Lancet hook around MeetGreetWriteNotesActivity.onCreate that logs how long the activity's own
 * onCreate took, then writes one log line for each extra in the launching intent, all under the
 * class's simple name.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class MeetGreetWriteNotesAspect {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.meetgreet.MeetGreetWriteNotesActivity", scope = Scope.SELF)
    static void logOnCreateDuration(MeetGreetWriteNotesActivity target, Bundle savedInstanceState) {
        long begin = System.nanoTime();
        // The original onCreate body; the measured span starts just before this call and ends just
        // after it.
        target.onCreate$___twin___(savedInstanceState);
        long duration = System.nanoTime() - begin;
        String name = target.getClass().getSimpleName();
        // Whole milliseconds, rounded down: 1,500,000 ns becomes 1ms.
        String text = String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(duration));
        LogUtils.e(name, text);
        Bundle bundle = target.getIntent().getExtras();
        // Nothing more is logged when the intent carries no extras or the bundle is empty.
        if (bundle == null) {
            return;
        }
        Set<String> keySetLet = bundle.keySet();
        if (keySetLet == null || keySetLet.size() <= 0) {
            return;
        }
        for (String key : keySetLet) {
            String value = String.format("extra{%s = %s}", key, bundle.get(key));
            LogUtils.e(name, value);
        }
    }

}
