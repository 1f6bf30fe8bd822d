/*
 * Applies two Lancet hooks for the review-order limousine screen. Calls to setOnClickListener are
 * proxied so each listener passed in is logged and installed wrapped in a ClickThrottleListener.
 * onCreate of the activity is wrapped to time the onCreate$___twin___ call and to log the intent
 * extras afterwards.
 */
package com.lantavo.en.visa.activity.limousine;

import android.os.Bundle;
import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class LimousineReviewOrderActivityTracer {

    @TargetClass("android.view.View")
    @Proxy("setOnClickListener")
    static void wrapOnClickListener(View view, View.OnClickListener onClickListener) {
        // String concatenation turns a null listener into the text null, so this log line does not
        // throw on a null argument.
        LogUtils.log("Aop", "onClickListener: " + onClickListener);
        // The wrapper is created even for a null argument, so the view is never handed null here.
        view.setOnClickListener(new ClickThrottleListener(onClickListener));
    }


    /**
     * Woven into onCreate of the activity typed below; mayCreateSuper adds an
     * onCreate override if the class has none.
     */
    @TargetClass(value = "com.lantavo.en.visa.activity.limousine.LimousineReviewOrderActivity", scope = Scope.SELF)
    @Insert(value = "onCreate", mayCreateSuper = true)
     static void logOnCreateTime(LimousineReviewOrderActivity target, Bundle savedInstanceState) {
        long start = System.nanoTime();
        // Only this call lies between the two nanoTime reads, so the logged duration excludes the
        // extras loop that follows.
        target.onCreate$___twin___(savedInstanceState);

        long end = System.nanoTime();
        LogUtils.e(target.getClass().getSimpleName(),  String.format("onCreate()耗时:%sms",TimeUnit.NANOSECONDS.toMillis(end - start)));

        Bundle extras = target.getIntent().getExtras();
        if (extras != null) {
            Set<String> keySet = extras.keySet();
            if (keySet != null && keySet.size() > 0) {
                for (String key : keySet) {
                    LogUtils.e(target.getClass().getSimpleName(),  String.format("extra{%s = %s}",key,extras.get(key)));
                }
            }
        }
    }

}
