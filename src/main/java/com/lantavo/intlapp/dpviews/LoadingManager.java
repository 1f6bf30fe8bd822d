package com.lantavo.intlapp.dpviews;

import android.os.SystemClock;

/**
 * Counts the loading views that were begun and remembers when the last one began.
 */
public class LoadingManager {
    private static final LoadingManager instance = new LoadingManager();
    private int count;
    private long lastBeginTime;

    private LoadingManager() {
    }

    public static LoadingManager getInstance() {
        return instance;
    }

    /**
     * Records that a loading view has started.
     */
    public synchronized void begin() {
        count++;
        lastBeginTime = SystemClock.elapsedRealtime();
    }
}
