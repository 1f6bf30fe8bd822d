/*
 * Keeps up to two LoadMaster instances ready in a static stack. After initialize registers
 * lifecycle callbacks, each activity creation or destruction queues an idle-time task that builds
 * one more LoadMaster on the Application context while fewer than two are pooled. obtainLoadMaster
 * pops a pooled instance or builds one on demand, then repoints its MutableContextWrapper at the
 * caller's context. The factory set in initialize replaces the default constructor for every
 * build.
 */
package com.lantavo.intlapp.dpviews;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.intlapp.utils.LogUtils;

import java.util.Stack;

public class LoadMasterPool {

    private static final Stack<LoadMaster> loadMasters = new Stack<>();

    private LoadMaster createLoadMaster(Context context) {
        // Each LoadMaster gets its own MutableContextWrapper so its base context can be swapped
        // later. A factory must build on the context it is given, because obtainLoadMaster casts
        // getContext() back to MutableContextWrapper.
        LoadMaster loadMaster = getFactory() != null ? getFactory().create(new MutableContextWrapper(context)) : new LoadMaster(new MutableContextWrapper(context));
        LogUtils.info("PreloadLoadMaster", "Create loadMaster finished.");
        return loadMaster;
    }

    public interface LoadMasterFactory {
        LoadMaster create(Context context);
    }

    private LoadMasterPool() {
    }

    private static class LoadMasterPoolHolder {
        private final static LoadMasterPool instance = new LoadMasterPool();
    }

    public static LoadMasterPool getInstance() {
        return LoadMasterPoolHolder.instance;
    }

    public LoadMaster obtainLoadMaster(Context context) {
        LoadMaster loadMaster;
        if (loadMasters == null || loadMasters.isEmpty()) {
            loadMaster = createLoadMaster(context);
        } else {
            loadMaster = loadMasters.pop();
            LogUtils.info("PreloadLoadMaster", "pop loadMaster from stack.");
        }
        // Preloaded instances start on the Application context, and this swap attaches them to the
        // caller's context. If getContext() is not a MutableContextWrapper, the cast throws
        // ClassCastException.
        MutableContextWrapper mutableContext = (MutableContextWrapper) loadMaster.getContext();
        mutableContext.setBaseContext(context);
        return loadMaster;
    }

    private LoadMasterFactory factory;

    public LoadMasterFactory getFactory() {
        return factory;
    }

    public void initialize(Application app) {
         initialize(app, null);
    }

    /**
     * A null factory, which initialize(app) passes, makes createLoadMaster call the LoadMaster
     * constructor directly.
     */
    public void initialize(Application app, LoadMasterFactory factory) {
        setFactory(factory);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                preloadLoadMaster(app);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                preloadLoadMaster(app);
            }
        });
    }

    public void setFactory(LoadMasterFactory factory) {
        this.factory = factory;
    }

    public void preloadLoadMaster(Application app) {
        // Runs once the calling thread's queue is idle, and returning false removes the handler
        // after that one run. Example: with an empty stack, two activity creations push two
        // instances, and a third finds size 2 and builds nothing.
        Looper.myQueue().addIdleHandler(() -> {
            if (loadMasters.size() < 2) {
                loadMasters.push(createLoadMaster(app));
            }
            return false;
        });
    }


}
