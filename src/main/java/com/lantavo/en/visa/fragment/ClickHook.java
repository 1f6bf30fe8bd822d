/*
 * Intercepts View.setOnClickListener calls and installs a ClickThrottleListener wrapping the
 * caller's listener instead, logging each listener it receives.
 */
package com.lantavo.en.visa.fragment;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

class ClickHook {
    // 代理 View.setOnClickListener，包装原监听
    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void hookSetOnClickListener(View view, final View.OnClickListener onClickListener) {
        LogUtils.log("Aop", "onClickListener: " + onClickListener);
        // The wrapper, not the original listener, becomes the view's click listener.
        view.setOnClickListener(new ClickThrottleListener(onClickListener));
    }
}
