/*
 * View helpers for tip lists and collapsible text. showTipsWithInflater rebuilds a container with
 * one inflated row per line of tip text, keeping a given view if it was already a child.
 * setExpandableText sets the text and posts ClampTextTask. After layout, that task cuts text
 * longer than three lines at the end of the third line and makes clicks switch between the cut
 * text with a read-more suffix and the full text with a read-less suffix. The view's tag records
 * which form is showing.
 */
package com.lantavo.en.visa.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.SpanUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class TipsUtils {

    /**
     * Builds the span from the text, the suffix and two colors, then applies setStyleSpan from
     * text.length() to the end of the builder before setting it on the view.
     */
    private static void setTextWithSuffix(Context context, MyTextView tv, String text, String suffix) {
        SpannableStringBuilder ssb = SpanUtils.buildColorSpan(
                text,
                suffix,
                ContextCompat.getColor(context, R.color.color_333333),
                ContextCompat.getColor(context, R.color.color_0947ae)
        );
        SpanUtils.setStyleSpan(ssb, 1, text.length(), ssb.length());
        tv.setText(ssb);
    }

    /**
     * 设置 view visibility
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 显示 tips
     */
    public static boolean showTips(Activity activity, String tips, ViewGroup viewGroup, View v) {
        return showTipsWithInflater(LayoutInflater.from(activity), tips, viewGroup, v);
    }

    /**
     * Returns true when nothing was set because the text was null or empty, leaving the view
     * untouched. Posting ClampTextTask lets it run after the view has laid out the text, when
     * getLayout can report the line count.
     */
    public static boolean setExpandableText(Context context, MyTextView view, String text) {
        boolean isEmpty = true;
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.post(new ClampTextTask(view, context, text));
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * 根据 inflater 显示 tips，每行一条
     */
    public static boolean showTipsWithInflater(LayoutInflater inflater, String tips, ViewGroup viewGroup, View v) {
        // Returns whether tips were shown. Empty tips hide both views but leave the container's
        // children in place.
        boolean shown = false;
        try {
            if (!TextUtils.isEmpty(tips)) {
                setVisibility(viewGroup, View.VISIBLE);
                setVisibility(v, View.VISIBLE);
                // v is put back only if it was a direct child, and it goes back first, so it stays
                // above the new rows.
                int count = viewGroup.getChildCount();
                boolean isExist = false;
                for (int i = 0; i < count; i++) {
                    if (viewGroup.getChildAt(i) == v) {
                        isExist = true;
                    }
                }
                viewGroup.removeAllViews();
                if (isExist) {
                    viewGroup.addView(v);
                }

                // "a\nb" gives two rows, "a" and "b", each in its own inflated item_tips view.
                String[] tipList = tips.split("\n");
                if (tipList.length != 0) {
                    for (String tip : tipList) {
                        View tIpView = inflater.inflate(R.layout.item_tips, null);
                        TextView txtContent = tIpView.findViewById(R.id.txtContent);
                        txtContent.setText(tip);
                        viewGroup.addView(tIpView);
                    }
                } else {
                    View tipView = inflater.inflate(R.layout.item_tips, null);
                    TextView txtContent = tipView.findViewById(R.id.txtContent);
                    txtContent.setText(tips);
                    viewGroup.addView(tipView);
                }
                shown = true;
            } else {
                setVisibility(viewGroup, View.GONE);
                setVisibility(v, View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logError("BusinessUtils", e.getMessage());
        }

        return shown;
    }

    /**
     * Does nothing while the tag is null. Tag 59 shows the full text with the read-less suffix and
     * sets tag 58. Any other tag shows the text cut at end and trimmed, with the read-more suffix,
     * and sets tag 59. Since ClampTextTask sets 58 first, the first call shows the cut form.
     */
    static void toggleExpand(Context context, MyTextView view, String text, int end) {
        Object flag = view.getTag();
        if (flag != null) {
            Integer status;
            if ((int) flag == 59) {
                setTextWithSuffix(context, view, text, "\n" + LanguageUtils.translate("restaurant_readless"));
                status = 58;
            } else {
                setTextWithSuffix(context, view, text.substring(0, end).trim(),
                        "\n" + LanguageUtils.translate("restaurant_readmore"));
                status = 59;
            }

            view.setTag(status);
        }
    }

    final static class ClampTextTask implements Runnable {

        final MyTextView view;
        final String text;
        final Context context;

        ClampTextTask(MyTextView view, Context context, String text) {
            this.view = view;
            this.context = context;
            this.text = text;
        }

        @Override
        public void run() {
            Layout layout = view.getLayout();
            if (layout != null && layout.getLineCount() > 3) {
                // getLineEnd(2) is the character offset just past the third line, counting lines
                // from zero; if the first three lines hold 120 characters, end is 120.
                int end = layout.getLineEnd(2);
                view.setTag(58);
                toggleExpand(context, view, text, end);
                view.setOnClickListener(new ClampTextClickListener(this, end));
            } else {
                // With three lines or fewer, or no layout yet, the full text is shown and no tag
                // or click listener is set, so toggleExpand would do nothing for this view.
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        }

        /**
         * Holds the task for its view, context and text, and the cut offset computed once at
         * layout time, so every click toggles with the same values.
         */
        static class ClampTextClickListener implements View.OnClickListener {

            final ClampTextTask task;
            final int end;

            ClampTextClickListener(ClampTextTask task, int end) {
                this.task = task;
                this.end = end;
            }

            @Override
            public void onClick(View view) {
                toggleExpand(task.context, task.view, task.text, end);
            }
        }
    }
}
