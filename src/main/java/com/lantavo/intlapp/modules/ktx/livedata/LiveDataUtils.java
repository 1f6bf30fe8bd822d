package com.lantavo.intlapp.modules.ktx.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Helpers for the LiveData sources that view models hold.
 */
public final class LiveDataUtils {

    private LiveDataUtils() {
    }

    /**
     * Drops the value that a source still holds, so that a released screen keeps no data alive.
     */
    public static <T> void release(LiveData<T> source) {
        if (source instanceof MutableLiveData) {
            ((MutableLiveData<T>) source).postValue(null);
        }
    }
}
