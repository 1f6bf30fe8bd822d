package com.lantavo.en.visa.click;

import android.view.View;

import com.lantavo.intlapp.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops a click that comes within 1000 ms of the previous click on the same view through the same
 * method, like ClickThrottleListener does for wrapped listeners. Callers keep one guard per
 * screen and ask it before handling the click.
 */
public class DoubleClickGuard {
    private final Map<String, Long> lastClickTimes = new HashMap<>();

    /**
     * Returns true when the click is a repeat and must be dropped. The time is stored after every
     * click, dropped ones included, so clicks at 0, 800 and 1600 ms run only the first.
     */
    public boolean isRepeatedClick(MethodJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        Object target = args.length > 0 ? args[0] : null;
        String key = joinPoint.getClassName() + "#" + joinPoint.getMethodName() + "#"
                + (target instanceof View ? ((View) target).getId() + "@" + System.identityHashCode(target)
                        : String.valueOf(System.identityHashCode(target)));
        long currentTime = System.currentTimeMillis();
        Long lastTime = lastClickTimes.put(key, currentTime);
        boolean repeated = lastTime != null && currentTime - lastTime <= 1000;
        if (repeated) {
            LogUtils.e("Aop", "view点击被终止: " + joinPoint);
        }
        return repeated;
    }
}
