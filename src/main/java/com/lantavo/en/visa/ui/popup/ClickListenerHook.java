/*
 * Replaces View.setOnClickListener calls matched by the lancet Proxy and TargetClass annotations,
 * logging each listener and handing the view a ClickThrottleListener wrapping it instead of the
 * raw listener.
 */
package com.lantavo.en.visa.ui.popup;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

/**
 * 通过lancet统一包装View的点击监听
 */

class ClickListenerHook {

    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void hookSetOnClickListener(View view, View.OnClickListener onClickListener) {

        LogUtils.log("Aop", "onClickListener: " + onClickListener);

        view.setOnClickListener(new ClickThrottleListener(onClickListener));
    }

}
