package com.lantavo.intlapp.dpviews;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbar helper.
 */
public final class SnackbarUtils {

    private SnackbarUtils() {
    }

    /**
     * Shows a long snackbar on the view with one action button.
     */
    public static Snackbar show(View view, String text, String action, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.setAction(action, listener);
        snackbar.show();
        return snackbar;
    }
}
