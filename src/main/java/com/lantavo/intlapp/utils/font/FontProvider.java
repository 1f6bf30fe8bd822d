package com.lantavo.intlapp.utils.font;

import android.graphics.Typeface;

/**
 * The typefaces of the app's texts, from the system sans-serif family.
 */
public final class FontProvider {

    private static final Typeface REGULAR = Typeface.create("sans-serif", Typeface.NORMAL);
    private static final Typeface MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    private static final Typeface BOLD = Typeface.create("sans-serif", Typeface.BOLD);
    private static final Typeface LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);

    private FontProvider() {
    }

    /**
     * Body texts and buttons.
     */
    public static Typeface getTypeface() {
        return REGULAR;
    }

    public static Typeface getDefaultTypeface() {
        return REGULAR;
    }

    /**
     * Titles.
     */
    public static Typeface getTitleTypeface() {
        return MEDIUM;
    }

    public static Typeface getMediumTypeface() {
        return MEDIUM;
    }

    public static Typeface getBoldTypeface() {
        return BOLD;
    }

    /**
     * Prices and amounts.
     */
    public static Typeface getPriceTypeface() {
        return BOLD;
    }

    /**
     * The highlighted choice among tabs.
     */
    public static Typeface getPromptTypeface() {
        return MEDIUM;
    }

    /**
     * The title of a collapsed toolbar.
     */
    public static Typeface getCollapsedTypeface() {
        return MEDIUM;
    }

    /**
     * The title of an expanded toolbar.
     */
    public static Typeface getExpandedTypeface() {
        return LIGHT;
    }
}
