/*
 * Lancet hook that replaces View.setOnClickListener calls at woven call sites, logging the
 * listener it receives and installing it wrapped in a ClickThrottleListener.
 */
package com.lantavo.en.visa.ui.dialog;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

class ClickListenerProxy {

    // 通过Proxy指定代理目标方法， 通过TargetClass指定方法所在的类
    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void wrapClickListener(View view, View.OnClickListener listener) {
        LogUtils.f("Aop", "onClickListener: " + listener);
        view.setOnClickListener(new ClickThrottleListener(listener));
    }

}
