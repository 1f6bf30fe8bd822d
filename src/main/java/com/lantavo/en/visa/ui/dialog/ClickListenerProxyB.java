/*
 * Logs the listener under "Aop" and sets it on the view wrapped in a ClickThrottleListener,
 * exactly as ClickListenerProxyA does; RegistGiftDialog calls this copy directly for its close
 * icon, so that click is wrapped too.
 */
package com.lantavo.en.visa.ui.dialog;

import android.view.View;

import com.lantavo.en.visa.click.ClickThrottleListener;
import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

class ClickListenerProxyB {

    @Proxy("setOnClickListener")
    @TargetClass("android.view.View")
    static void proxySetOnClickListener(View view, View.OnClickListener onClickListener) {
        LogUtils.debug("Aop", "onClickListener: " + onClickListener);
        view.setOnClickListener(new ClickThrottleListener(onClickListener));
    }

}
