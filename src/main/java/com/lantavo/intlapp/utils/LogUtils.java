package com.lantavo.intlapp.utils;

import android.util.Log;

/**
 * Logging front for the app and its libraries. A tag may be a String, a Class or any object (its
 * class's simple name is used); a message may be any object, and a Throwable is logged with its
 * stack trace.
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "LogUtils";

    /**
     * When on, error-level messages (error, logError, logException, logThrowable) are also shown
     * as a toast.
     */
    private static volatile boolean logDialogEnabled;

    private LogUtils() {
    }

    public static void setLogDialogEnabled(boolean enabled) {
        logDialogEnabled = enabled;
    }

    public static void v(Object tag, Object msg) {
        Log.v(tagOf(tag), textOf(msg));
    }

    public static void verbose(Object tag, Object msg) {
        v(tag, msg);
    }

    public static void trace(Object tag, Object msg) {
        v(tag, msg);
    }

    public static void print(Object tag, Object msg) {
        v(tag, msg);
    }

    public static void f(Object tag, Object msg) {
        v(tag, msg);
    }

    public static void d(Object tag, Object msg) {
        Log.d(tagOf(tag), textOf(msg));
    }

    public static void debug(Object tag, Object msg) {
        d(tag, msg);
    }

    public static void logDebug(Object tag, Object msg) {
        d(tag, msg);
    }

    public static void log(Object tag, Object msg) {
        d(tag, msg);
    }

    public static void i(Object tag, Object msg) {
        Log.i(tagOf(tag), textOf(msg));
    }

    public static void info(Object tag, Object msg) {
        i(tag, msg);
    }

    public static void logInfo(Object tag, Object msg) {
        i(tag, msg);
    }

    public static void w(Object tag, Object msg) {
        Log.w(tagOf(tag), textOf(msg));
    }

    public static void warn(Object tag, Object msg) {
        w(tag, msg);
    }

    public static void logWarn(Object tag, Object msg) {
        w(tag, msg);
    }

    public static void e(Object tag, Object msg) {
        Log.e(tagOf(tag), textOf(msg));
    }

    public static void error(Object tag, Object msg) {
        e(tag, msg);
        showIfEnabled(tag, msg);
    }

    public static void logError(Object tag, Object msg) {
        error(tag, msg);
    }

    public static void logException(Object tag, Object msg) {
        error(tag, msg);
    }

    public static void logThrowable(Object tag, Object msg) {
        error(tag, msg);
    }

    private static void showIfEnabled(Object tag, Object msg) {
        if (logDialogEnabled) {
            ToastUtils.showLong(tagOf(tag) + ": " + msg);
        }
    }

    /**
     * A String is the tag itself, a Class gives its simple name, any other object the simple name
     * of its class; null gives "LogUtils".
     */
    static String tagOf(Object tag) {
        if (tag == null) {
            return DEFAULT_TAG;
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return tag.getClass().getSimpleName();
    }

    private static String textOf(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }
}
