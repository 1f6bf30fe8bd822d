/*
 * Times WriteFeedbackActivity's creation and logs the extras of its launching intent.
 * WriteFeedbackActivity.onCreate calls hookOnCreate directly. hookOnCreate runs
 * onCreate$___twin___, which performs the superclass onCreate, measures it, then writes one line
 * per extra.
 */
package com.lantavo.en.visa.activity.common;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class WriteFeedbackCreateHook {
    @TargetClass(value = "com.lantavo.en.visa.activity.common.WriteFeedbackActivity",scope = Scope.SELF)
    @Insert(value = "onCreate", mayCreateSuper = true)
    static void hookOnCreate(WriteFeedbackActivity activity, Bundle savedInstanceState) {
        // toMillis truncates, so a 6,300,000 ns creation logs as 6ms. An exception from the
        // creation skips all logging.
        long start = System.nanoTime();
        activity.onCreate$___twin___(savedInstanceState);
        long cost = System.nanoTime() - start;
        LogUtils.e(activity.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(cost)));
        // print intent extra
        Bundle bundle = activity.getIntent().getExtras();
        // Extras such as orderNo and from appear here when present. A null bundle skips the loop.
        if (bundle != null) {
            Set<String> set = bundle.keySet();
            if (set != null && set.size() > 0) {
                for (String key : set) {
                    LogUtils.e(activity.getClass().getSimpleName(), String.format("extra{%s = %s}", key, bundle.get(key)));
                }
            }
        }
    }
}
