/*
 * Attaches a click listener wrapped in ClickThrottleListener. FlightsFragment calls it directly
 * for its history and add buttons.
 */
package com.lantavo.en.visa.fragment;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

/**
 * View点击事件AOP
 * 用ClickThrottleListener包装原始的OnClickListener后再设置给View
 */
class ViewClickProxy2 {

    @Proxy(value = "setOnClickListener")
    @TargetClass(value = "android.view.View")
    static void setOnClickListenerProxy(View view, View.OnClickListener listener) {
        LogUtils.verbose("Aop", "onClickListener: " + listener);
        view.setOnClickListener(new ClickThrottleListener(listener));
    }
}
