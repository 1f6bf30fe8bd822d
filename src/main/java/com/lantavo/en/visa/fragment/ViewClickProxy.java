/*
 * Marked by the Proxy and TargetClass annotations as a replacement for View.setOnClickListener: it
 * logs each listener and sets it on the target wrapped in a ClickThrottleListener.
 */
package com.lantavo.en.visa.fragment;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

class ViewClickProxy {

    @Proxy(value = "setOnClickListener")
    @TargetClass(value = "android.view.View")
    static void proxySetOnClickListener(View target, View.OnClickListener l) {
        LogUtils.info("Aop", "onClickListener: " + l);
        target.setOnClickListener(new ClickThrottleListener(l));
    }

}
