/*
 * Hooks View.setOnClickListener through the Proxy and TargetClass annotations. Each call logs the
 * listener it receives, then sets that listener on the view wrapped in a ClickThrottleListener.
 */
package com.lantavo.en.visa.ui;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

class ViewClickTracker {

    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void hookSetOnClickListener(View view, View.OnClickListener onClickListener) {
        LogUtils.log("Aop", "onClickListener: " + onClickListener);
        view.setOnClickListener(new ClickThrottleListener(onClickListener));
    }

}
