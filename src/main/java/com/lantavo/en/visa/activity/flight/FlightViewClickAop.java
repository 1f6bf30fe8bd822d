package com.lantavo.en.visa.activity.flight;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

class FlightViewClickAop {

    /**
     * Logs the listener and sets it wrapped in a {@link ClickThrottleListener}.
     *
     * @param view            The view whose method should be proxy
     * @param onClickListener The method's parameter
     */
    @Proxy("setOnClickListener") // 声明代理方法
    @TargetClass("android.view.View") // 指定需要代理的目标类
    static void proxySetOnClickListener(View view, final View.OnClickListener onClickListener) {
        LogUtils.f("Aop", "onClickListener: " + onClickListener);
        ClickThrottleListener throttleListener = new ClickThrottleListener(onClickListener);
        // The view receives the wrapper, never the listener itself; a null argument
        // clears the listener instead of installing a ClickThrottleListener.
        view.setOnClickListener(onClickListener == null ? null : throttleListener);
    }
}
