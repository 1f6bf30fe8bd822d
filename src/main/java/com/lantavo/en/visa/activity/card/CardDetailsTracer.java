/*
 * Lancet hook woven into the onCreate of LoungeSingUseCardDetailsActivity. It runs the original
 * onCreate body, logs the elapsed milliseconds under the activity's simple class name, and then
 * logs every intent extra as key = value.
 */
package com.lantavo.en.visa.activity.card;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class CardDetailsTracer {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.card.LoungeSingUseCardDetailsActivity", scope = Scope.SELF)
    static void traceOnCreate(LoungeSingUseCardDetailsActivity activity, Bundle bundle) {
        long begin = System.nanoTime();
        // Runs the original onCreate body kept in the woven twin method; only this call sits
        // between the two nanoTime reads, so the logged time excludes the extra dumping below.
        activity.onCreate$___twin___(bundle);
        long end = System.nanoTime();
        LogUtils.e(activity.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(end - begin)));

        // Extras are read after the original body ran; an intent without extras logs nothing more.
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            Set<String> keySet = extras.keySet();
            if (keySet != null && keySet.size() > 0) {
                for (String key : keySet) {
                    LogUtils.e(activity.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }
}
