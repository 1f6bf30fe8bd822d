package com.lantavo.intlapp.dpviews;

import android.content.Context;

/**
 * A view whose skin (its font and skin attributes) can be switched on or off and re-applied.
 */
public interface SkinView {

    /**
     * Re-applies the current skin to the view.
     */
    void refreshSkin();

    /**
     * Turns the skin on or off.
     */
    void setSkinEnabled(Context context, boolean enabled);
}
