package com.lantavo.intlapp.utils;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

/**
 * Access to a named SharedPreferences file as a whole.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * Iterates the Map.Entry of every key of the file.
     */
    public static Iterator<Map.Entry<String, ?>> getAllEntries(Context context, String name) {
        Map<String, ?> all = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
        return (Iterator) all.entrySet().iterator();
    }

    public static void remove(Context context, String name, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
