/*
 * Times VoucherSelectActivity's creation and records what it was launched with. logOnCreateTiming
 * reads System.nanoTime, runs onCreateOriginal, converts the elapsed nanoseconds to whole
 * milliseconds and logs them under the activity's simple class name. It then logs each intent
 * extra as a key and value pair, which shows the orderType, selectedId and totalAmount the screen
 * received.
 */
package com.lantavo.en.visa.activity.voucher;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class VoucherSelectHook {
    /**
     * The annotations name VoucherSelectActivity's onCreate as the target for this method.
     */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(value = "com.lantavo.en.visa.activity.voucher.VoucherSelectActivity", scope = Scope.SELF)
    static void logOnCreateTiming(VoucherSelectActivity activity,Bundle savedInstanceState){
        long startTime = System.nanoTime(); //进入创建
        activity.onCreateOriginal(savedInstanceState);
        long costTime = TimeUnit.NANOSECONDS.toMillis(
            System.nanoTime() - startTime);       //界面创建完成
        LogUtils.e(activity.getClass().getSimpleName(),String.format("onCreate()耗时:%sms", costTime));
        Bundle extras = activity.getIntent().getExtras();
        if(extras != null){
            Set<String> strings = extras.keySet();
            if(strings !=null && strings.size() >0){
                for (String key : strings) {
                    LogUtils.e(activity.getClass().getSimpleName(),String.format("extra{%s = %s}",key,extras.get(key)));
                }
            }
        }
    };


}
