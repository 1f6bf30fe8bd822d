package com.lantavo.intlapp.dpviews.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 控件工具：尺寸换算、文本、提示、刷新颜色
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The trimmed text of the view; never null.
     */
    public static String getText(TextView view) {
        if (view == null || view.getText() == null) {
            return "";
        }
        return view.getText().toString().trim();
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Sets the text without telling the watcher, and puts the cursor at its end.
     */
    public static void setTextSilently(EditText editText, String text, TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(watcher);
    }

    /**
     * Sets the same visibility on every view; null views are skipped.
     */
    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * A hint drawn at its own size in dp, whatever the text size of the field.
     */
    public static void setHintWithSize(TextView view, String hint, int sizeDp) {
        SpannableString spannable = new SpannableString(hint == null ? "" : hint);
        spannable.setSpan(new AbsoluteSizeSpan(sizeDp, true), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setHint(spannable);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void setRefreshColors(SwipeRefreshLayout layout, int[] colors) {
        if (layout != null && colors != null && colors.length > 0) {
            layout.setColorSchemeColors(colors);
        }
    }

    /**
     * Shrinks a one-line text until it fits the view's width, down to 10sp; it runs after layout,
     * when the width is known.
     */
    public static void adjustTextSize(final TextView view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                CharSequence text = view.getText();
                int available = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                if (TextUtils.isEmpty(text) || available <= 0) {
                    return;
                }
                float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                        view.getResources().getDisplayMetrics());
                float size = view.getTextSize();
                float width = view.getPaint().measureText(text, 0, text.length());
                if (width > available) {
                    float fitted = Math.max(minSize, size * available / width);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitted);
                }
            }
        });
    }

    /**
     * Fixed-size list without change animations, so refreshed items do not flash.
     */
    public static void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
    }
}
