/*
 * Null-safe checks for collections, maps, sparse arrays, object arrays and JSON arrays. Each
 * isEmpty overload treats null as empty, so callers need no null check first, and indexOf returns
 * -1 for a null array.
 */
package com.lantavo.intlapp.utils;

import android.util.SparseArray;

import org.json.JSONArray;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks and array lookup.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    /**
     * Index of the first element equal to value, or -1 (also for a null array).
     */
    public static int indexOf(Object[] array, Object value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // A null element matches only a null value, and any other element is compared with
                // its own equals, e.g. {"a", null} with null gives 1.
                if (array[i] == null ? value == null : array[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
