/*
 * setTabs throws away every child and rebuilds one vertical icon-and-title view per TabItem, in
 * list order. The single listener field is read at tap time, so it can be set before or after
 * setTabs.
 */
package com.lantavo.intlapp.dpviews.floattabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 首页浮动Tab
 * <p>
 * A row of icon-over-title tabs; each tab view carries its TabItem's id as its tag, and a tap reaches the tab
 * click listener with the view and its position.
 */
public class CustomTabLayout extends LinearLayout {
    /**
     * Null means taps are ignored.
     */
    private OnTabClickListener onTabClickListener;

    public CustomTabLayout(Context context) {
        // No attributes when created from code.
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Replaces the tabs.
     *
     * @param fillWidth true shares the width equally between the tabs, false wraps each one
     */
    public void setTabs(List<TabItem> tabs, boolean fillWidth) {
        // Clears first, so passing null empties the row.
        removeAllViews();
        if (tabs == null) {
            return;
        }
        // 8dp in pixels, truncated. At density 2.625 this gives 21px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // The id is boxed to an Integer, so getTag() on the clicked view returns it.
            tab.setTag(item.getId());
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.getIconRes());
            tab.addView(icon);
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(item.getTitle());
            tab.addView(title);
            // Final copy of the loop index for the listener to capture.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(v, position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally; for example, three tabs each get a
            // third.
            LayoutParams lp = fillWidth ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(tab, lp);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(View v, int position);
    }
}
