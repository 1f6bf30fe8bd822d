/*
 * Maps each AppBarLayout offset to expanded, idle or collapsed, and calls the listener only when
 * that state differs from the last one reported. A scroll that fires many offsets therefore gives
 * one callback per change.
 */
package com.lantavo.intlapp.dpviews;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns app bar offsets into states and reports each state change once.
 */
public class AppBarStateChangedListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Fully expanded.
     */
    public static final int EXPANDED = 1;
    /**
     * Between expanded and collapsed.
     */
    public static final int IDLE = 2;
    /**
     * Fully collapsed.
     */
    public static final int COLLAPSED = 3;

    private final OnStateChangedListener listener;
    /**
     * 0 matches no state constant, so the first offset received is always reported.
     */
    private int currentState = 0;

    public AppBarStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int state;
        if (verticalOffset == 0) {
            state = EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = COLLAPSED;
        } else {
            state = IDLE;
        }
        if (state != currentState) {
            currentState = state;
            if (listener != null) {
                listener.onStateChanged(appBarLayout, state, verticalOffset);
            }
        }
    }

    public interface OnStateChangedListener {
        void onStateChanged(AppBarLayout appBarLayout, int state, int verticalOffset);
    }
}
