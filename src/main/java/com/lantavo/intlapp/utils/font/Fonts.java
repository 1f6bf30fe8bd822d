package com.lantavo.intlapp.utils.font;

import android.graphics.Typeface;

/**
 * Typeface styling of the app's text views.
 */
public final class Fonts {

    private Fonts() {
    }

    /**
     * The typeface in the given {@link Typeface} style (bold, italic, ...); a null typeface
     * stands for the default one.
     */
    public static Typeface applyStyle(Typeface typeface, int style) {
        if (typeface == null) {
            return Typeface.defaultFromStyle(style);
        }
        return typeface.getStyle() == style ? typeface : Typeface.create(typeface, style);
    }
}
