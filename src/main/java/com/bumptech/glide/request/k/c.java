/*
 * Supplies one shared transition that never animates, and one shared factory that hands back that
 * same transition for every data source and first-resource flag.
 */
package com.bumptech.glide.request.k;

import com.bumptech.glide.load.DataSource;

/**
 * A transition that performs no animation.
 * 无动画效果的过渡方式
 */
public class c<R> implements d<R> {
    @SuppressWarnings("rawtypes")
    private static final e_2 b =
            new c.a<>();
    static final c<?> a = new c<>();

    @SuppressWarnings("unchecked")
    public static <R> d<R> a() {
        // The unchecked cast works for any R because the shared instance never reads its
        // arguments.
        return (d<R>) a;
    }

    @SuppressWarnings("unchecked")
    public static <R> e_2<R> b() {
        return b;
    }

    // Never animates.
    @Override
    public boolean a(R current, d.a adapter) {
        return false;
    }

    public static class a<R> implements e_2<R> {
        @Override
        @SuppressWarnings("unchecked")
        public d<R> a(DataSource dataSource, boolean isFirstResource) {
            return (d<R>) c.a;
        }
    }
}
