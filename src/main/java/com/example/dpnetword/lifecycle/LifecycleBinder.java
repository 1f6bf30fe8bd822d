/*
 * Ties OkHttp calls to the lifecycle of the context that started them through a DpLifecycle
 * observer. createLifecycle attaches a DpLifecycle to a FragmentActivity; bindRequest wraps a call
 * in an OkHttpCancelable and registers it with that observer, or cancels it at once if the
 * activity is already destroyed. trackRequest later removes the call from the observer.
 */
package com.example.dpnetword.lifecycle;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.example.dpnetword.DpLifecycle;
import com.example.dpnetword.OkHttpCancelable;

import okhttp3.Call;

public class LifecycleBinder {

    public interface LifecycleProvider {
        LifecycleObserver getLifecycleObserver();
    }

    public static DpLifecycle createLifecycle(LifecycleProvider provider) {
        // Only a FragmentActivity can own the lifecycle, so any other provider throws
        // RuntimeException.
        if (!(provider instanceof FragmentActivity)) {
            throw new RuntimeException("callback not instanceof FragmentActivity");
        }
        DpLifecycle lifecycle = new DpLifecycle((Context) provider);
        ((FragmentActivity) provider).getLifecycle().addObserver(lifecycle);
        return lifecycle;
    }

    public static OkHttpCancelable bindRequest(Context context, Call call, String tag) {
        OkHttpCancelable cancelable = new OkHttpCancelable(call);
        // A context that is not a LifecycleProvider gets an unbound cancelable.
        if (context instanceof LifecycleProvider) {
            boolean isDestroyed = isDestroyed(context);
            // A destroyed activity fires no more lifecycle events, so the call is cancelled now
            // and never registered.
            if (isDestroyed) {
                cancelable.cancel();
            }
            LifecycleObserver observer = ((LifecycleProvider) context).getLifecycleObserver();
            if (observer instanceof DpLifecycle && !isDestroyed) {
                DpLifecycle lifecycle = (DpLifecycle) observer;
                lifecycle.addCancelable(cancelable, tag);
            }
        }
        return cancelable;
    }

    public static void trackRequest(Context context, Call call) {
        if (context instanceof LifecycleProvider) {
            LifecycleObserver observer = ((LifecycleProvider) context).getLifecycleObserver();
            if (observer instanceof DpLifecycle) {
                DpLifecycle lifecycle = (DpLifecycle) observer;
                // Removal passes a new wrapper around the same call, not the instance returned by
                // bindRequest.
                lifecycle.removeCancelable(new OkHttpCancelable(call));
            }
        }
    }

    /**
     * Only a FragmentActivity can be reported as destroyed; every other context counts as alive.
     */
    private static boolean isDestroyed(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            Lifecycle lifecycle = activity.getLifecycle();
            Lifecycle.State state = lifecycle.getCurrentState();
            if (Lifecycle.State.DESTROYED == state) {
                return true;
            }
        }
        return false;
    }
}
