/*
 * Wraps CardDetailsActivity.onCreate as its annotations declare: the code before and after
 * onCreate$___twin___ measures its run time, logs it in milliseconds tagged with the activity's
 * simple class name, then writes one log line per launch extra.
 */
package com.lantavo.en.visa.activity.card;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class CardDetailsAspect {

    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.card.CardDetailsActivity", scope = Scope.SELF)
    static void traceOnCreate(CardDetailsActivity target, Bundle savedInstanceState) {
        long start = System.nanoTime();
        target.onCreate$___twin___(savedInstanceState);
        long end = System.nanoTime();
        LogUtils.info(target.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(end - start)));
        Bundle extras = target.getIntent().getExtras();
        if (null != extras) {
            Set<String> keySet = extras.keySet();
            if (null != keySet && keySet.size() > 0) {
                // Key order follows the Bundle's key set, which has no defined order, and each
                // value is rendered through String.format's %s.
                for (String key : keySet) {
                    LogUtils.info(target.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }
}
