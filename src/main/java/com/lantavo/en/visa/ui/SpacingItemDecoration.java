/*
 * Separates vertical list items with a fixed gap above each item and paints each gap in a single
 * color. getItemOffsets reserves firstOffset above position 0, spacing above every later item, and
 * lastOffset below the last item. onDraw fills the spacing gap above each attached child with
 * paint. setSkipSecondDivider exempts position 1 from both the gap and the paint.
 */
package com.lantavo.en.visa.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 1;
    /**
     * Stays transparent unless the two-argument constructor recolors the paint, so the other
     * constructors give gaps that show the background through.
     */
    private int color = Color.TRANSPARENT;
    private Paint paint;
    private int firstOffset = 0;
    private int lastOffset = 0;
    private boolean skipSecondDivider, skipLastDivider;

    public SpacingItemDecoration(int spacing) {
        this(0, spacing, 0);
    }

    public SpacingItemDecoration(int spacing, @ColorInt int color) {
        this(0, spacing, 0);
        // initPaint has already run with the transparent color field. This call recolors only the
        // paint; the color field keeps its default.
        paint.setColor(color);
    }

    public SpacingItemDecoration(int firstOffset, int spacing, int lastOffset) {
        this.firstOffset = firstOffset;
        this.spacing = spacing;
        this.lastOffset = lastOffset;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    public void setSkipSecondDivider(boolean skipSecondDivider) {
        this.skipSecondDivider = skipSecondDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // In a list with one item, position 0 gets both firstOffset on top and lastOffset at the
        // bottom.
        if (pos == 0) {
            outRect.top = firstOffset;
        } else if (!skipSecondDivider || pos != 1) {
            outRect.top = spacing;
        }
        if (pos == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = lastOffset;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getChildCount();
        if (skipLastDivider) count -= 1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos != 0 && (!skipSecondDivider || pos != 1)) {
                // The rectangle fills exactly the reserved gap, spanning the width between the
                // parent's paddings. A child whose top is 200 with spacing 16 gets a rectangle
                // from 184 to 200.
                c.drawRect(parent.getPaddingLeft(), child.getTop() - spacing, parent.getWidth() - parent.getPaddingRight(), child.getTop(), paint);
            }
        }
    }
}
