package com.lantavo.en.visa.ui.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Small read-only star rating shown on lists and detail headers.
 */
public class SmallRatingBar extends StarRatingView {

    public SmallRatingBar(Context context) {
        this(context, null);
    }

    public SmallRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, 12f, 2f);
    }
}
