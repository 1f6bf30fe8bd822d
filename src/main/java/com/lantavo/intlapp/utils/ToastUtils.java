/*
 * Shows a toast from any thread: every public method goes through the private show with a short or
 * long duration, which takes its context from ActivityStack and hands the toast to ThreadUtils.
 */
package com.lantavo.intlapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows toasts on the main thread with the application context. Nothing is shown for an empty
 * text or before ActivityStack is initialised.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // Both null and "" return here.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context context = ActivityStack.getInstance().currentContext();
        if (context == null) {
            LogUtils.w("ToastUtils", "no context for toast: " + text);
            return;
        }
        // The application context outlives the activity found here, which may finish before a
        // posted toast runs.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Called on the main thread, the toast shows at once; from any other thread it is posted
        // to the main looper.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, duration).show();
            }
        });
    }
}
