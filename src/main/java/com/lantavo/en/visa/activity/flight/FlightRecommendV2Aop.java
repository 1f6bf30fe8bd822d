/*
 * Replaces View.setOnClickListener call sites with a version that installs a ClickThrottleListener
 * around the requested listener. It also inserts timing around FlightRecommendActivityV2.onCreate,
 * logging the duration of onCreate$___twin___ followed by the intent's extras. The two hooks are
 * independent and keep no fields.
 */
package com.lantavo.en.visa.activity.flight;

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

class FlightRecommendV2Aop {
    /**
     * Logs the listener and sets it wrapped in a {@link ClickThrottleListener}.
     *
     * @param view            The view whose method should be proxy
     * @param onClickListener The method's parameter
     */
    @Proxy("setOnClickListener") // 声明代理方法
    @TargetClass("android.view.View") // 指定需要代理的目标类
    static void proxySetOnClickListener(View view, final View.OnClickListener onClickListener) {
        // Logging comes first, so the listener as passed in, not the wrapper, appears in the log.
        LogUtils.f("Aop", "onClickListener: " + onClickListener);
        ClickThrottleListener throttleListener = new ClickThrottleListener(onClickListener);
        view.setOnClickListener(throttleListener);
    }

    /**
     * mayCreateSuper keeps the insert working even if FlightRecommendActivityV2 declares no
     * onCreate, and Scope.SELF keeps it off subclasses.
     */
    @Insert(mayCreateSuper = true, value = "onCreate")
    @TargetClass(value = "com.lantavo.en.visa.activity.flight.FlightRecommendActivityV2", scope = Scope.SELF) // 指定目标方法所在类
    static void traceOnCreate(FlightRecommendActivityV2 self, Bundle savedInstance) {
        long t1 = System.nanoTime();
        self.onCreate$___twin___(savedInstance);
        long t2 = System.nanoTime() - t1;
        LogUtils.e(self.getClass().getSimpleName(), String.format("onCreate()耗时:%sms", TimeUnit.NANOSECONDS.toMillis(t2)));
        // Extras are logged after timing stops, so they do not count toward the reported
        // milliseconds.
        Bundle bundle = self.getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    LogUtils.e(self.getClass().getSimpleName(), String.format("extra{%s = %s}", key, bundle.get(key)));
                }
            }
        }
    }
}
