package com.bumptech.glide.util.l;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides and manages pools without creating new classes and instances for each pool.
 */
public final class a {
    /**
     * Shared no-op resetter, cast to any T by a(). It is used for f_2 pools, whose instances track
     * their own recycled state.
     */
    private static final g_2<Object> a =
            new g_2<Object>() {
                @Override
                public void a(@NonNull Object object) {
                    // Do nothing.
                }
            };

    /** A type allowed to manage its own recycled state. */
    public interface f_2 {
        /**
         * Returns the verifier holding this instance's recycled state. Whenever an instance is
         * acquired through a pool created here, {@code a(false)} is called on it; whenever an
         * instance is released to such a pool, {@code a(true)} is called.
         */
        @NonNull
        c c();
    }

    /**
     * A simple interface for return a new instance of an object.
     *
     * @param <T> The type of object returned by this factory.
     */
    public interface d<T> {
        T create();
    }

    /** A simple interface for resetting and performing other operations on recycled objects. */
    public interface g_2<T> {
        /**
         * Reset any internal state to default values and perform any other necessary cleanup.
         *
         * @param object Resets any internal state this object has.
         */
        void a(@NonNull T object);
    }

    /**
     * A pool that wraps another pool, creates missing instances with a {@link d} and resets
     * released instances with a {@link g_2}.
     *
     * @param <T> The type of object the pool will create and reset.
     */
    private static final class e_2<T> implements Pools.Pool<T> {
        private final d<T> a;
        private final g_2<T> b;
        private final Pools.Pool<T> c;

        e_2(
                @NonNull Pools.Pool<T> pool, @NonNull d<T> factory, @NonNull g_2<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T acquire() {
            // Falls back to the factory when the wrapped pool is empty, so acquire never returns
            // null from this path.
            T result = c.acquire();
            if (result == null) {
                result = a.create();
                // Checks the tag first so the message string is only built when verbose logging is
                // on.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Runs for both reused and freshly created instances, so every acquired f_2 is marked
            // not recycled.
            if (result instanceof f_2) {
                ((f_2) result).c().a(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Order is mark recycled, reset, then offer to the wrapped pool. If that pool is full,
            // the instance is still reset and marked, then dropped, and this returns false.
            if (instance instanceof f_2) {
                ((f_2) instance).c().a(true /*isRecycled*/);
            }
            b.a(instance);
            return c.release(instance);
        }
    }

    /**
     * Returns a non thread safe pool of the given size that creates instances with the given factory.
     */
    @NonNull
    public static <T extends f_2> Pools.Pool<T> a(int size, @NonNull d<T> factory) {
        // SimplePool keeps at most size idle instances and rejects a size of zero or less.
        // Acquires beyond what it holds create new ones.
        return a(new Pools.SimplePool<T>(size), factory);
    }




    /** Returns a non thread safe pool of the given size that creates list instances as necessary. */
    @NonNull
    public static <T> Pools.Pool<List<T>> a(int size) {
        Pools.Pool<List<T>> pool = new Pools.SimplePool<>(size);
        d<List<T>> factory = new d<List<T>>() {
            @NonNull
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        };
        g_2<List<T>> resetter = new g_2<List<T>>() {
            @Override
            public void a(@NonNull List<T> object) {
                // Cleared so a reused list starts empty. Its backing capacity is kept.
                object.clear();
            }
        };
        return a(pool, factory, resetter);
    }

    @NonNull
    private static <T extends f_2> Pools.Pool<T> a(
            @NonNull Pools.Pool<T> pool, @NonNull d<T> factory) {
        return a(pool, factory, a());
    }

    @NonNull
    private static <T> Pools.Pool<T> a(
            @NonNull Pools.Pool<T> pool, @NonNull d<T> factory, @NonNull g_2<T> resetter) {
        return new e_2<>(pool, factory, resetter);
    }

    @NonNull
    private static <T> g_2<T> a() {
        //noinspection unchecked
        return (g_2<T>) a;
    }

    /** Returns a non thread safe pool of size 20 that creates list instances as necessary. */
    @NonNull
    public static <T> Pools.Pool<List<T>> b() {
        return a(20);
    }
}
