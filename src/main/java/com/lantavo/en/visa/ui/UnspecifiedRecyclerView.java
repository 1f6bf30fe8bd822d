/*
 * RecyclerView that always measures its height as UNSPECIFIED, so the layout manager can size it
 * to all of its content instead of the height offered by the parent.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 不确定高度的recycleview
 */

public class UnspecifiedRecyclerView extends RecyclerView {
    public UnspecifiedRecyclerView(Context context) {
        this(context, null);
    }

    public UnspecifiedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnspecifiedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Only the height spec changes; the last measured height is passed as a size hint, which
        // UNSPECIFIED does not treat as a limit, and the width spec is kept as given.
        int expandSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthSpec, expandSpec);
    }
}
