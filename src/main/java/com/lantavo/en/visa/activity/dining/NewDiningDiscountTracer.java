package com.lantavo.en.visa.activity.dining;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class NewDiningDiscountTracer {

    // 织入 onCreate：记录耗时并打印 Intent 中的 extras
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(scope = Scope.SELF, value = "com.lantavo.en.visa.activity.dining.NewDiningDiscountActivity")
    static void traceOnCreate(NewDiningDiscountActivity activity, Bundle savedInstanceState) {
        long start = System.nanoTime();
        // Runs the activity's own onCreate, which calls super.onCreate. The activity's override
        // reaches super only through this call.
        activity.onCreate$___twin___(savedInstanceState);
        long cost = System.nanoTime() - start;
        LogUtils.e(activity.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(cost)));

        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            Set<String> set = extras.keySet();
            if (set != null && set.size() > 0) {
                Iterator<String> ite = set.iterator();
                String key;
                while (ite.hasNext()) {
                    key = ite.next();
                    LogUtils.e(activity.getClass().getSimpleName(), String.format("extra{%s = %s}", key, extras.get(key)));
                }
            }
        }
    }
}
