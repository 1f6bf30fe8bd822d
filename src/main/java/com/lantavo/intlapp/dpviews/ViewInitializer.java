package com.lantavo.intlapp.dpviews;

import android.content.Context;

/**
 * Set up once by the application: it keeps the app's callback (the application when it
 * implements {@link Callback}).
 */
public final class ViewInitializer {
    private static Callback callback;

    private ViewInitializer() {
    }

    public static void init(Context context, boolean isDebug) {
        callback = context instanceof Callback ? (Callback) context : null;
    }

    public static Callback getCallback() {
        return callback;
    }

    /**
     * What the views need from the app.
     */
    public interface Callback {
        /**
         * The twelve localized month names, January first.
         */
        String[] getMonthNames();
    }
}
