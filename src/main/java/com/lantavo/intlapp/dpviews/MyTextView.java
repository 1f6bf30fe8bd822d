package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's text view: a DpTextView that can also be built in code.
 */
public class MyTextView extends DpTextView {

    public MyTextView(@NonNull Context context) {
        this(context, null);
    }

    public MyTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the current typeface in bold or normal style.
     */
    public void applyTypeface(Context context, boolean bold) {
        setTypeface(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
