/*
 * Keeps the in-flight request handles for one Context and cancels them when that Context's
 * lifecycle reaches ON_DESTROY. Handles are added with their path and removed as requests end. On
 * destroy, each handle that is not already cancelled is cancelled. The observer then unregisters
 * itself if the context is a FragmentActivity.
 */
package com.example.dpnetword;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lantavo.intlapp.utils.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 绑定父类Context生命周期
 *
 */
public class DpLifecycle implements LifecycleObserver {

    private static final String TAG = DpLifecycle.class.getSimpleName();
    Context context;
    /**
     * Keyed by handle, so handles that are equal replace each other; for OkHttpCancelable that
     * means handles over the same Call. The concurrent map lets add and remove calls overlap the
     * destroy loop without a ConcurrentModificationException.
     */
    Map<Cancelable, String> cancelables;

    public DpLifecycle(Context context) {
        this.context = context;
        cancelables = new ConcurrentHashMap<>();
    }

    public void removeCancelable(Cancelable cancelable) {
        this.cancelables.remove(cancelable);
    }

    public void addCancelable(Cancelable task, String path) {
        this.cancelables.put(task, path);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (cancelables != null) {
            Iterator<Cancelable> iterator = cancelables.keySet().iterator();
            while (iterator.hasNext()) {
                Cancelable cancelable = iterator.next();
                if (!cancelable.isCancelled()) {
                    LogUtils.info(TAG, context + "-->destroy:" + cancelable);
                    cancelable.cancel();
                }
            }
        }

        // Removing the observer after cancelling stops later lifecycle callbacks to this instance;
        // any other kind of context is left as it is.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
    }
}
