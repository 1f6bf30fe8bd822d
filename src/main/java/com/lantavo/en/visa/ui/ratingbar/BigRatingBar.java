package com.lantavo.en.visa.ui.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Large star rating the user sets by tapping or sliding over the stars; at least one star stays
 * selected. As an indicator it ignores touches.
 */
public class BigRatingBar extends StarRatingView {
    private OnStarSelectListener onStarSelectListener;
    private boolean isIndicator = true;

    public BigRatingBar(Context context) {
        this(context, null);
    }

    public BigRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, 32f, 10f);
    }

    public void setOnStarSelectListener(OnStarSelectListener onStarSelectListener) {
        this.onStarSelectListener = onStarSelectListener;
    }

    /**
     * False lets the user change the rating by touch.
     */
    public void setIsIndicator(boolean isIndicator) {
        this.isIndicator = isIndicator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int star = (int) ((event.getX() - getPaddingLeft()) / (starSize + starGap)) + 1;
            star = Math.max(1, Math.min(STAR_COUNT, star));
            if (star != rating) {
                setRating(star);
            }
            if (action == MotionEvent.ACTION_UP) {
                if (onStarSelectListener != null) {
                    onStarSelectListener.onStarSelected(rating);
                }
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Told the number of stars selected when the finger is lifted.
     */
    public interface OnStarSelectListener {
        void onStarSelected(int starCount);
    }
}
