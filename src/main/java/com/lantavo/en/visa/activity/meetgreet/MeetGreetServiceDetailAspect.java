/*
 * Lancet hook inserted into MeetGreetServiceDetailActivity.onCreate. It times the activity's own
 * onCreate, logs the duration in milliseconds under the class's simple name, then logs each intent
 * extra as one key = value line.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class MeetGreetServiceDetailAspect {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.meetgreet.MeetGreetServiceDetailActivity", scope = Scope.SELF)
    static void logOnCreateDuration(MeetGreetServiceDetailActivity target, Bundle savedInstanceState) {
        long begin = System.nanoTime();
        // Calls the original onCreate body; only this call is timed.
        target.onCreate$___twin___(savedInstanceState);
        long duration = System.nanoTime() - begin;
        String name = target.getClass().getSimpleName();
        // Truncated to whole milliseconds, so 999,999 ns logs as 0ms.
        String text = String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(duration));
        LogUtils.e(name, text);
        Bundle bundle = target.getIntent().getExtras();
        // With no extras, or an empty bundle below, the hook ends after the timing line.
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
