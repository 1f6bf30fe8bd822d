/*
 * Keeps up to two WebViews, built and configured ahead of use, in a static stack. After initialize
 * registers lifecycle callbacks, each activity creation or destruction queues an idle-time task
 * that builds one more LollipopFixedWebView on the Application context, set up by
 * WebViewUtils.setup, while fewer than two are pooled. obtainWebView pops one or builds one on
 * demand, then makes the activity the base context of its MutableContextWrapper.
 */
package com.lantavo.intlapp.dpviews;

import android.app.Activity;
import android.app.Application;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.WebViewUtils;

import java.util.Stack;

public class WebViewPool {

    private static final Stack<LollipopFixedWebView> webViews = new Stack<>();

    private LollipopFixedWebView createWebView(Application app) {
        // The wrapper lets obtainWebView move the view's base context from the Application to an
        // activity without rebuilding the view.
        LollipopFixedWebView webView = new LollipopFixedWebView(new MutableContextWrapper(app));
        WebViewUtils.setup(webView);
        LogUtils.info("PreloadWebView", "Create webView finished.");
        return webView;
    }

    private WebViewPool() {
    }

    private static class WebViewPoolHolder {
        private final static WebViewPool instance = new WebViewPool();
    }

    public static WebViewPool getInstance() {
        return WebViewPoolHolder.instance;
    }

    public LollipopFixedWebView obtainWebView(Activity activity) {
        LollipopFixedWebView webView;
        if (webViews == null || webViews.isEmpty()) {
            webView = createWebView(activity.getApplication());
        } else {
            webView = webViews.pop();
            LogUtils.info("PreloadWebView", "pop webView from stack.");
        }
        MutableContextWrapper mutableContext = (MutableContextWrapper) webView.getContext();
        // Every WebView built here wraps a MutableContextWrapper, so the cast above holds, and the
        // view now resolves its context through the given activity.
        mutableContext.setBaseContext(activity);
        return webView;
    }

    public void initialize(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                preloadWebView(app);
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
                preloadWebView(app);
            }
        });
    }

    public void preloadWebView(Application app) {
        // Runs once the calling thread's queue is idle, and returning false removes the handler
        // after that one run. Example: with an empty stack, two activity events push two WebViews,
        // and a third finds size 2 and builds nothing.
        Looper.myQueue().addIdleHandler(() -> {
            if (webViews.size() < 2) {
                webViews.push(createWebView(app));
            }
            return false;
        });
    }



}
