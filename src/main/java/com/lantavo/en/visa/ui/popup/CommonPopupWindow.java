/*
 * Builder keeps every setting in its own fields and applies them only in create(). Defaults are
 * touchable true and animationStyle -1, while the others start as zero, false or null. Texts are
 * stored per view id and written into the freshly inflated view before the popup is built. One
 * builder can create several popups; each gets its own content view, but all of them receive the
 * same stored Drawable object.
 */
package com.lantavo.en.visa.ui.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * PopupWindow made by a {@link Builder}: the builder holds the settings and texts, and each
 * {@link Builder#create()} inflates a fresh content view and makes a new popup from them.
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * The constructor is private, so popups come only from Builder.create().
     */
    private CommonPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * create() inflates the layout with this activity, so it has to be set first.
         */
        private Activity activity;
        private int layoutRes;
        /**
         * Width and height stay 0 unless setSize is called. They go straight to PopupWindow, so
         * layout constants such as WRAP_CONTENT can be passed.
         */
        private int width;
        private int height;
        private boolean outsideTouchable;
        private boolean touchable = true;
        private boolean focusable;
        private Drawable backgroundDrawable;
        /**
         * -1 means "not set". In that case create() leaves the PopupWindow's own animation in
         * place.
         */
        private int animationStyle = -1;
        private final SparseArray<CharSequence> texts = new SparseArray<>();

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setContentView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * Text for the TextView with this id in the content view; a later call for the same id
         * replaces it.
         */
        public Builder setText(int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public CommonPopupWindow create() {
            // The layout is inflated without a parent, so the root's layout size from XML is not
            // applied, and the popup's size comes only from setSize.
            View contentView = LayoutInflater.from(activity).inflate(layoutRes, null);
            for (int i = 0; i < texts.size(); i++) {
                TextView textView = contentView.findViewById(texts.keyAt(i));
                // Ids that are not found in the layout are skipped, so stale text entries do no
                // harm.
                if (textView != null) {
                    textView.setText(texts.valueAt(i));
                }
            }
            CommonPopupWindow popup = new CommonPopupWindow(contentView, width, height);
            popup.setOutsideTouchable(outsideTouchable);
            popup.setTouchable(touchable);
            popup.setFocusable(focusable);
            popup.setBackgroundDrawable(backgroundDrawable);
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            return popup;
        }
    }
}
