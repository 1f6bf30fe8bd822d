/*
 * A Lancet proxy that redirects code calling View.setOnClickListener to hookSetOnClickListener.
 * That method logs the incoming listener and then installs it wrapped in a ClickThrottleListener.
 */
package com.lantavo.en.visa.adapter;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

class ClickListenerHook {

    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void hookSetOnClickListener(final View view, View.OnClickListener listener) {
        // 打印传入的OnClickListener，我们可看到点击事件都有哪些
        LogUtils.log("Aop", "onClickListener: " + listener);
        view.setOnClickListener(new ClickThrottleListener(listener));
    }

}
