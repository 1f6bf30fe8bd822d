/*
 * Lancet weaves this method into onCreate of the limousine search-result activity. It runs
 * onCreate$___twin___ between two nanoTime reads and logs the difference in milliseconds. It then
 * logs each intent extra under the activity's simple class name.
 */
package com.lantavo.en.visa.activity.limousine;

import android.os.Bundle;

import com.lantavo.intlapp.utils.LogUtils;
import com.hairysnow.lancet.base.Scope;
import com.hairysnow.lancet.base.annotations.Insert;
import com.hairysnow.lancet.base.annotations.TargetClass;

import java.util.Set;
import java.util.concurrent.TimeUnit;

class LimousineSearchResultActivityTracer {


    /**
     * Woven into onCreate of the activity typed below; mayCreateSuper lets an
     * onCreate override be created if none exists.
     */
    @TargetClass(value = "com.lantavo.en.visa.activity.limousine.LimousineSearchResultActivity", scope = Scope.SELF)
    @Insert(value = "onCreate", mayCreateSuper = true)
     static void logOnCreateTime(LimousineSearchResultActivity target, Bundle savedInstanceState) {
        long start = System.nanoTime();
        target.onCreate$___twin___(savedInstanceState);

        long end = System.nanoTime();
        // A 3,700,000 ns gap converts to 3 because the conversion drops the fraction.
        LogUtils.e(target.getClass().getSimpleName(),  String.format("onCreate()耗时:%sms",TimeUnit.NANOSECONDS.toMillis(end - start)));

        Bundle extras = target.getIntent().getExtras();
        if (extras != null) {
            Set<String> keySet = extras.keySet();
            // The loop logs one line per key, in the iteration order of the key set returned by
            // the Bundle.
            if (keySet != null && keySet.size() > 0) {
                for (String key : keySet) {
                    LogUtils.e(target.getClass().getSimpleName(),  String.format("extra{%s = %s}",key,extras.get(key)));
                }
            }
        }
    }
}
