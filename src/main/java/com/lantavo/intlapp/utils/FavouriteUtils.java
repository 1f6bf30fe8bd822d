package com.lantavo.intlapp.utils;

import android.content.Context;

/**
 * Favourites of a user: one SharedPreferences file per user, named by the user id, holding the
 * favourite's id as key and its JSON description as value (the file that
 * {@link PreferenceUtils#getAllEntries} lists).
 */
public final class FavouriteUtils {

    private FavouriteUtils() {
    }

    /**
     * The stored value, or "" when the id is not a favourite of the user.
     */
    public static String getFavourite(Context context, String userId, String id) {
        return context.getSharedPreferences(String.valueOf(userId), Context.MODE_PRIVATE).getString(id, "");
    }

    public static void saveFavourite(Context context, String userId, String id, String value) {
        context.getSharedPreferences(String.valueOf(userId), Context.MODE_PRIVATE).edit().putString(id, value).apply();
    }

    public static void removeFavourite(Context context, String userId, String id) {
        PreferenceUtils.remove(context, String.valueOf(userId), id);
    }
}
