/*
 * A horizontal bar built in code: an icon, a text that takes the remaining width, and a close
 * button. The setters fill the icon and text and attach the close button's listener; the bar
 * itself keeps LinearLayout's own click handling.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 首页提示条：图标、文案和关闭按钮
 * <p>
 * A tap on the bar goes to its click listener, a tap on the close button to the close listener.
 */
public class SnackView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;
    private final ImageView closeView;

    public SnackView(Context context) {
        this(context, null);
    }

    public SnackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels, used both as padding and as the text's side margins.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        addView(iconView);
        textView = new TextView(context);
        // Zero width with weight 1 gives the text all the space left between icon and close
        // button, so long text wraps instead of pushing the button out.
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.setMarginStart(padding);
        textParams.setMarginEnd(padding);
        addView(textView, textParams);
        closeView = new ImageView(context);
        // A platform drawable, so the close button needs no app resource.
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(closeView);
    }

    public void setSnackIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setCloseListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
