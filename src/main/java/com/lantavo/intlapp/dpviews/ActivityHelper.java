/*
 * Lancet proxy for View.setOnClickListener calls: it logs each listener and installs it wrapped in
 * a ClickThrottleListener instead of the listener as given.
 */
package com.lantavo.intlapp.dpviews;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

class ActivityHelper {
    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void hookOnClickListener(View v, View.OnClickListener l) {
        LogUtils.debug("Aop", "onClickListener: " + l);
        v.setOnClickListener(new ClickThrottleListener(l));
    }
}
