package com.lantavo.intlapp.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slide animations of views along the y axis.
 */
public final class AnimUtils {

    private static final long DURATION = 300L;

    private AnimUtils() {
    }

    /**
     * After delay ms, makes the view visible (when show is set) and slides it from its current
     * translationY to toTranslationY.
     */
    public static void slideIn(final View view, final boolean show, long delay, float toTranslationY,
                               AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), toTranslationY);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                if (show) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Slides the view down by distance px from its current place.
     */
    public static void slideOut(View view, float distance, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(),
                view.getTranslationY() + distance);
        animator.setDuration(DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
