package com.lantavo.intlapp.dpviews;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * Reads the skin attribute of a SkinView from its layout attributes and applies it.
 *
 * @param <T> the view
 */
public class SkinAttributes<T extends View & SkinView> {
    private final T view;

    public SkinAttributes(T view) {
        this.view = view;
    }

    /**
     * dpSkinEnabled (default true) switches the view's skin on or off.
     */
    public void apply(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.DpFontView, defStyleAttr, 0);
        boolean enabled;
        try {
            enabled = a.getBoolean(R.styleable.DpFontView_dpSkinEnabled, true);
        } finally {
            a.recycle();
        }
        view.setSkinEnabled(view.getContext(), enabled);
    }
}
