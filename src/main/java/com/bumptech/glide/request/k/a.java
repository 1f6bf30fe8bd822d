package com.bumptech.glide.request.k;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

/**
 * A {@link e_2} that produces {@link b} transitions that fade into the new
 * resource over the given duration.
 * 一个{@link e_2}，它生成{@link b}过渡
 * ，它会淡入给定持续时间内的新资源。
 */
public class a implements e_2<Drawable> {

    /** A builder that creates {@link a} factories. */
    public static class a_2 {
        private final int a;
        private boolean b;

        /**
         * Constructs a builder with a default duration of 300 ms.
         */
        public a_2() {
            this(300);
        }

        /**
         * @param duration Duration of the transition in ms.
         *                 过渡的duration(ms)
         */
        public a_2(int duration) {
            this.a = duration;
        }

        /**
         * @param crossFadeEnabled Whether or not to cross fade the old resource with the new resource.
         */
        public a_2 a(boolean crossFadeEnabled) {
            this.b = crossFadeEnabled;
            return this;
        }

        /**
         * Constructs a {@link a} with a set fade duration and cross
         * fade configuration.
         */
        public a a() {
            // Captures the duration and cross-fade flag as they are now. Later builder calls do
            // not change factories already built.
            return new a(a, b);
        }
    }

    private final int a;
    private final boolean b;

    // Lazy loaded.
    private b c_3;

    protected a(int duration, boolean crossFadeEnabled) {
        this.a = duration;
        this.b = crossFadeEnabled;
    }

    /**
     * Built on the first non-memory request and reused after that. It is not synchronized, so two
     * threads may each build one.
     */
    private d<Drawable> a() {
        if (c_3 == null) {
            c_3 = new b(a, b);
        }
        return c_3;
    }

    @Override
    public d<Drawable> a(DataSource dataSource, boolean isFirstResource) {
        // Memory-cache hits get the no-op transition, so a resource already in memory appears at
        // once. Every other source gets the shared fade. isFirstResource is ignored.
        return dataSource == DataSource.MEMORY_CACHE ? c.<Drawable>a()
                : a();
    }
}
