package com.lantavo.intlapp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's live activities in creation order (the last one is the top) and reports when
 * the app enters or leaves the foreground.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Told when the first activity starts (foreground) and when the last one stops (background).
     */
    public interface Listener {
        void onVisibilityChanged(boolean isForeground);
    }

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private Application application;
    private Listener listener;
    private int startedCount;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Registers the stack for the application's activity callbacks; a later call replaces the
     * application and listener.
     */
    public static void init(Application application, Listener listener) {
        if (instance.application != null) {
            instance.application.unregisterActivityLifecycleCallbacks(instance);
        }
        instance.application = application;
        instance.listener = listener;
        application.registerActivityLifecycleCallbacks(instance);
    }

    /**
     * The top (latest created, not yet destroyed) activity, or null.
     */
    public Activity getTopActivity() {
        int size = activities.size();
        return size == 0 ? null : activities.get(size - 1);
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Activity currentActivity() {
        return getTopActivity();
    }

    /**
     * The top activity, else the application; null before init.
     */
    public Context currentContext() {
        Activity top = getTopActivity();
        return top != null ? top : application;
    }

    /**
     * The latest live instance of the class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    public Activity findActivity(Class<?> cls) {
        return getActivity(cls);
    }

    /**
     * Finishes every live instance of the class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public void finishTop() {
        Activity top = getTopActivity();
        if (top != null) {
            top.finish();
        }
    }

    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        finishAll();
    }

    /**
     * A copy, bottom first.
     */
    public List<Activity> getActivityList() {
        return new ArrayList<>(activities);
    }

    public int size() {
        return activities.size();
    }

    public boolean isEmpty() {
        return activities.isEmpty();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && listener != null) {
            listener.onVisibilityChanged(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0 && listener != null) {
                listener.onVisibilityChanged(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
