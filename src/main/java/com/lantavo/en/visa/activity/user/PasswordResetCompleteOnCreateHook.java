/*
 * Wraps PasswordResetCompleteActivity's onCreate with a timer and logs the duration, then every
 * extra key on the launching intent. The annotated static method stands in for the activity's
 * onCreate. It calls onCreate$___twin___ to perform the actual setup, then reads the intent once
 * that setup has returned.
 */
package com.lantavo.en.visa.activity.user;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class PasswordResetCompleteOnCreateHook {

    /**
     * Woven into onCreate of PasswordResetCompleteActivity. It runs the activity's own onCreate
     * through onCreate$___twin___, then logs the elapsed time and each intent extra key, never the
     * values.
     */
    @Insert(value = "onCreate", mayCreateSuper = true)
    @TargetClass(scope = Scope.SELF, value = "com.lantavo.en.visa.activity.user.PasswordResetCompleteActivity")
    static void logOnCreate(PasswordResetCompleteActivity target, Bundle savedInstanceState){
        long start = System.nanoTime();
        // The real onCreate runs between the two nanoTime readings, so the logged time covers only
        // this call and not the key logging below.
        target.onCreate$___twin___(savedInstanceState);
        long duration = System.nanoTime() - start;
        LogUtils.e(target.getClass().getSimpleName(),
                String.format("onCreate()耗时:%sms"
                        , TimeUnit.NANOSECONDS.toMillis(duration)));

        Bundle extras = target.getIntent().getExtras();
        if (extras != null) {
            Set<String> keySet = extras.keySet();
            if (keySet != null && keySet.size() > 0) {
                // The raw Iterator is cast back to String per element; Bundle keys are Strings, so
                // the cast holds.
                Iterator key = keySet.iterator();

                while(key.hasNext()) {
                    String s = (String)key.next();
                    LogUtils.e(target.getClass().getSimpleName(),
                            String.format("extra{%s}", s));
                }
            }
        }
    }
}
