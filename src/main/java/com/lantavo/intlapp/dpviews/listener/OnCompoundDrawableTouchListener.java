/*
 * Turns a tap on one compound drawable of a TextView into a callback. Only ACTION_DOWN is
 * inspected. The touch must fall in the band between the plain padding and the total padding on
 * the chosen side, and a drawable must be set there. The side codes name top, bottom, start or
 * end; start and end are mirrored when the layout direction is RTL. A hit calls the listener and
 * consumes the event. Any other event goes to the view's own onTouchEvent.
 */
package com.lantavo.intlapp.dpviews.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OnCompoundDrawableTouchListener implements View.OnTouchListener {

    @Retention(RetentionPolicy.SOURCE)
    public @interface CompoundOrientation {
    }

    private TextView textView;
    private @CompoundOrientation
    int drawableSide;

    private OnDrawableClickListener listener;

    public OnCompoundDrawableTouchListener(TextView textView, int drawableSide, OnDrawableClickListener listener) {
        this.textView = textView;
        this.drawableSide = drawableSide;
        this.listener = listener;
    }

    public OnDrawableClickListener getListener() {
        return listener;
    }

    public interface OnDrawableClickListener {
        void onDrawableClick(int drawableSide);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean consumed = false;
            // The layout direction is read on every touch, so a change in direction at runtime is
            // followed.
            boolean rtl = textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // A side of 0 never matches, and the event simply falls through.
            if (drawableSide != 0) {
                switch (drawableSide) {
                    case 192: // top
                        // The relative drawable array is ordered start, top, end, bottom. The band
                        // is exclusive at both ends: with paddingTop 8 and totalPaddingTop 56,
                        // only y strictly between 8 and 56 counts.
                        if (textView.getCompoundDrawablesRelative()[1] != null)
                            if (event.getY() > textView.getPaddingTop() && event.getY() < textView.getTotalPaddingTop())
                                consumed = true;
                        break;
                    case 193: // bottom
                        // Same band measured up from the bottom edge, using the view height.
                        if (textView.getCompoundDrawablesRelative()[3] != null)
                            if (event.getY() > textView.getHeight() - textView.getTotalPaddingBottom() && event.getY() < textView.getHeight() - textView.getPaddingBottom())
                                consumed = true;
                        break;
                    case 194: // start
                        // In RTL the start drawable sits on the right. With width 300,
                        // paddingStart 10 and totalPaddingStart 58, x must lie between 242 and
                        // 290.
                        if (rtl) {
                            if (textView.getCompoundDrawablesRelative()[0] != null)
                                if (event.getX() > textView.getWidth() - textView.getTotalPaddingStart() && event.getX() < textView.getWidth() - textView.getPaddingStart())
                                    consumed = true;
                        } else {
                            if (textView.getCompoundDrawablesRelative()[0] != null)
                                if (event.getX() > textView.getPaddingStart() && event.getX() < textView.getTotalPaddingStart())
                                    consumed = true;
                        }
                        break;
                    case 195: // end
                        // In RTL the end drawable sits on the left, so its band is measured from x
                        // = 0.
                        if (rtl) {
                            if (textView.getCompoundDrawablesRelative()[2] != null)
                                if (event.getX() > textView.getPaddingEnd() && event.getX() < textView.getTotalPaddingEnd())
                                    consumed = true;
                        } else {
                            if (textView.getCompoundDrawablesRelative()[2] != null)
                                if (event.getX() > textView.getWidth() - textView.getTotalPaddingEnd() && event.getX() < textView.getWidth() - textView.getPaddingEnd())
                                    consumed = true;
                        }
                        break;
                }
            }
            // With no listener set, a hit is treated like a miss and forwarded.
            if (consumed && getListener() != null) {
                getListener().onDrawableClick(drawableSide);
                return true;
            }
        }
        // The ACTION_UP that follows a handled ACTION_DOWN also arrives here, so the view still
        // receives the rest of the gesture.
        return v.onTouchEvent(event);
    }
}
