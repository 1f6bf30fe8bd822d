package com.lantavo.intlapp.dpviews;

import android.graphics.Typeface;

/**
 * A text view that takes its typeface together with a style, so the style can be resolved by
 * FontHelper.
 */
public interface TypefaceAware {

    void setTypeface(Typeface tf, int style);
}
