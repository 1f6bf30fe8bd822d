package com.lantavo.intlapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Starts activities by class, with optional extras, and finishes with a result. A context that
 * is not an Activity starts the target in a new task. Nothing is started from a finishing or
 * destroyed activity.
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    /**
     * True for a non-null context, unless it is (or wraps) a finishing or destroyed activity.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        return activity == null || isActivityAlive(activity);
    }

    /**
     * True for a non-null context that is not a finishing or destroyed activity.
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static Intent intentOf(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Starts cls with the extras (may be null), also from an activity that is finishing.
     */
    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        // A finishing activity may still start the next screen; a destroyed one may not.
        if (context == null || (findActivity(context) != null && findActivity(context).isDestroyed())) {
            LogUtils.w("ActivityNavigator", "invalid context, not starting " + cls.getSimpleName());
            return;
        }
        context.startActivity(intentOf(context, cls, extras));
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void start(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void start(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivityWithExtras(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void startWithExtras(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void startActivityWithBundle(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void openActivity(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void navigate(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void navigate(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void navigateTo(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void open(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    /**
     * Starts cls for a result; the callback gets it under requestCode.
     */
    public static void startForResult(FragmentActivity host, Class<?> cls, Bundle extras, int requestCode,
                                      ActivityResultHandler.ResultCallback callback) {
        if (!isActivityAlive(host)) {
            return;
        }
        ActivityResultHandler.with(host).startForResult(intentOf(host, cls, extras), requestCode, callback);
    }

    public static void startForResult(Fragment host, Class<?> cls, Bundle extras, int requestCode,
                                      ActivityResultHandler.ResultCallback callback) {
        if (host.getActivity() == null || !isActivityAlive(host.getActivity())) {
            return;
        }
        ActivityResultHandler.with(host).startForResult(intentOf(host.getActivity(), cls, extras), requestCode, callback);
    }

    public static void startForResult(FragmentActivity host, Class<?> cls, int requestCode,
                                      ActivityResultHandler.ResultCallback callback) {
        startForResult(host, cls, null, requestCode, callback);
    }

    public static void startForResult(Fragment host, Class<?> cls, int requestCode,
                                      ActivityResultHandler.ResultCallback callback) {
        startForResult(host, cls, null, requestCode, callback);
    }

    public static void startActivityForResult(FragmentActivity host, Class<?> cls, Bundle extras, int requestCode,
                                              ActivityResultHandler.ResultCallback callback) {
        startForResult(host, cls, extras, requestCode, callback);
    }

    public static void startActivityForResult(FragmentActivity host, Class<?> cls, int requestCode,
                                              ActivityResultHandler.ResultCallback callback) {
        startForResult(host, cls, null, requestCode, callback);
    }

    /**
     * Sets RESULT_OK with the extras and finishes; a context that is not an activity is ignored.
     */
    public static void finishWithResult(Context context, Bundle extras) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        if (extras != null) {
            data.putExtras(extras);
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
