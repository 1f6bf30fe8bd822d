/*
 * An empty-state panel: it inflates an image and a tip text into itself and offers setters for the
 * image, text, text colour and background. reset throws away the current children, restores the
 * background seen at construction and inflates the layout again, so the setters act on the fresh
 * views afterwards.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * 无数据视图：图片和提示文案
 */
public class NoDataFoundView extends FrameLayout {
    private ImageView imgNoData;
    private TextView txtTips;
    /**
     * The background set from layout attributes, kept so reset can undo later setBg calls.
     */
    private Drawable defaultBackground;

    public NoDataFoundView(@NonNull Context context) {
        this(context, null);
    }

    public NoDataFoundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataFoundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super has applied the XML attributes, and before any setter can change the
        // background.
        defaultBackground = getBackground();
        inflateContent();
    }

    private void inflateContent() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_no_data_found, this, true);
        imgNoData = findViewById(R.id.img_noData);
        txtTips = findViewById(R.id.txt_tips);
    }

    /**
     * Puts back the default content: no image, no text, default colours and background. Content
     * a caller inflated in place of the default is replaced too.
     */
    public void reset() {
        // Without this, inflating again would add a second copy of the layout beside the first.
        removeAllViews();
        setBackground(defaultBackground);
        // Also rebinds imgNoData and txtTips to the new views, so later setters reach them.
        inflateContent();
    }

    public void setNoDataImg(int resId) {
        imgNoData.setImageResource(resId);
    }

    public void setTipsContent(String tips) {
        txtTips.setText(tips);
    }

    public void setTextColor(int color) {
        txtTips.setTextColor(color);
    }

    /**
     * @param colorRes a colour resource for the whole view
     */
    public void setBg(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Returns the live TextView, so callers can restyle it beyond what the setters offer.
     */
    public TextView getTxt_tips() {
        return txtTips;
    }
}
