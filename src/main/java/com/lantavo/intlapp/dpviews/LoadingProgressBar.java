/*
 * Adds no behaviour to ProgressBar: each of its three constructors passes its arguments straight
 * to the matching superclass constructor, so layouts use it like any ProgressBar.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator of the loading dialog; LoadingDialog.LoadingViewCustomizer may restyle
 * it.
 */
public class LoadingProgressBar extends ProgressBar {

    public LoadingProgressBar(Context context) {
        super(context);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
