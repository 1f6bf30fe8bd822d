/*
 * Draws five stars side by side and fills each one in one of two colours, depending on whether its
 * index is below rating. Subclasses fix the star size and gap in dp, and the constructor turns
 * them into pixels once. onMeasure reserves exactly one row plus padding. onDraw rebuilds the
 * single shared path for each star before drawing it, and setRating clamps its value and
 * invalidates so the next draw shows it.
 */
package com.lantavo.en.visa.ui.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars drawn in code; the first {@code rating} stars are filled. The star size and
 * gap are given by the subclass in dp.
 */
abstract class StarRatingView extends View {
    static final int STAR_COUNT = 5;
    private static final int FILLED_COLOR = Color.parseColor("#FFB400");
    private static final int EMPTY_COLOR = Color.parseColor("#D8D8D8");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    final float starSize;
    final float starGap;
    int rating;

    StarRatingView(Context context, AttributeSet attrs, float starSizeDp, float starGapDp) {
        super(context, attrs);
        // Converted once here; at a density of 2, SmallRatingBar's 12dp and 2dp become 24px and
        // 4px.
        float density = context.getResources().getDisplayMetrics().density;
        starSize = starSizeDp * density;
        starGap = starGapDp * density;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Fills the first rating stars; values are kept within 0 to 5.
     */
    public void setRating(int rating) {
        // Clamping lets onDraw's i < rating test work without bounds checks; -3 becomes 0 and 9
        // becomes 5.
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps: with 24px stars and 4px gaps the row is 5*24 + 4*4 = 136px
        // before padding, and ceil keeps fractional densities from cutting off the last star.
        int width = (int) Math.ceil(STAR_COUNT * starSize + (STAR_COUNT - 1) * starGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(starSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            // Each star starts one star-plus-gap step after the previous one, matching the width
            // measured in onMeasure.
            float left = getPaddingLeft() + i * (starSize + starGap);
            paint.setColor(i < rating ? FILLED_COLOR : EMPTY_COLOR);
            // buildStar overwrites the one starPath, so it must run right before each drawPath.
            buildStar(left, top);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * A five-pointed star in the starSize square at (left, top), pointing up.
     */
    private void buildStar(float left, float top) {
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        // Inner vertices at 40% of the outer radius set how deep the notches between the points
        // are.
        float inner = outer * 0.4f;
        starPath.reset();
        for (int p = 0; p < 10; p++) {
            // Ten vertices PI/5 apart alternate between outer (even p) and inner (odd p); the
            // -PI/2 offset puts vertex 0 straight up, since screen y grows downward.
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float radius = p % 2 == 0 ? outer : inner;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
