/*
 * ImageView that, when a positive ratio attribute is set, derives one side of its measured size
 * from the other. The ratio is width divided by height. It is read once from the styled attributes
 * at construction and is applied only when one dimension is given as EXACTLY.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lantavo.en.visa.Styleable;

/**
 * 按固定比例缩放ImageView
 */
public class RatioImageView extends AppCompatImageView {

    /**
     * -1 means no ratio was set; measuring then falls back to the normal ImageView measurement.
     */
    private float ratio = -1f;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RatioImageView, defStyle, 0);
        // Index 0 of the RatioImageView styleable holds the ratio.
        if (a.hasValue(0)) {
            ratio = a.getFloat(0, ratio);
        }
        a.recycle();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (ratio != -1 && ratio > 0) {

            if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
                int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
                // Exact width 300 with ratio 1.5 gives 300 / 1.5 + 0.5 = 200.5, so the height is
                // 200.
                setMeasuredDimension(widthSize, (int) (widthSize * 1.f / ratio + .5f));
                return;
            } else if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
                int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
                // Exact height 200 with ratio 1.5 gives 200 * 1.5 + 0.5 = 300.5, so the width is
                // 300.
                setMeasuredDimension((int) (heightSize * ratio + .5f), heightSize);
                return;
            }

        }

        // Reached when there is no valid ratio or neither spec is EXACTLY.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
