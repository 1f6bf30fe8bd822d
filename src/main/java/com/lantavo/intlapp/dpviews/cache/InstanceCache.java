package com.lantavo.intlapp.dpviews.cache;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one instance per context and mark, so repeated requests from a screen reuse it. Contexts
 * and instances are held weakly: a finished screen's instances go with it.
 */
public class InstanceCache {

    /**
     * Builds a new instance for a context and mark.
     */
    public interface Creator<T> {
        T create(Context context, String mark);
    }

    private static final Map<Context, Map<String, WeakReference<Object>>> cache = new WeakHashMap<>();

    /**
     * The cached instance for the context and mark (null is a mark of its own), else a new one
     * from the creator, which is then cached.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Context context, String mark, Creator<T> creator) {
        Map<String, WeakReference<Object>> instances = cache.get(context);
        if (instances == null) {
            instances = new HashMap<>();
            cache.put(context, instances);
        }
        WeakReference<Object> ref = instances.get(mark);
        Object instance = ref == null ? null : ref.get();
        if (instance == null) {
            instance = creator.create(context, mark);
            instances.put(mark, new WeakReference<>(instance));
        }
        return (T) instance;
    }
}
