/*
 * Builds a SpannableStringBuilder by appending two or three texts in turn, each covered by its own
 * spans from the private append helper. Every public builder either calls append once per part or
 * delegates to buildSpan or buildTwoPartSpan, so all share the same rules: null text counts as
 * empty, colour is always applied, and size and style only when positive. The setters can also be
 * used on their own to style any range of an existing builder.
 */
package com.lantavo.intlapp.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Styled texts made of parts, each with its own colour, size (dp) and {@link Typeface} style.
 */
public final class SpanUtils {

    private SpanUtils() {
    }

    public static void setForegroundColor(SpannableStringBuilder builder, int color, int start, int end) {
        // Exclusive at both ends, so text appended right after the range, such as the next part,
        // does not take on this span.
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setTextSize(SpannableStringBuilder builder, int sizeDp, int start, int end) {
        // true marks the size as dp, so it is scaled by screen density; e.g. 14 gives 14dp.
        builder.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setStyleSpan(SpannableStringBuilder builder, int style, int start, int end) {
        builder.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Appends the text with its colour, and its size and style when they are positive.
     */
    private static void append(SpannableStringBuilder builder, String text, int color, int sizeDp, int style) {
        // The part starts where the builder currently ends; e.g. after "Total: " (7 chars), a
        // second part "5" spans 7 to 8.
        int start = builder.length();
        builder.append(text == null ? "" : text);
        int end = builder.length();
        setForegroundColor(builder, color, start, end);
        // A size of 0 or less leaves the view's own text size for this part.
        if (sizeDp > 0) {
            setTextSize(builder, sizeDp, start, end);
        }
        // Typeface.NORMAL is 0, so a style of 0 adds no span, while BOLD (1), ITALIC (2) and
        // BOLD_ITALIC (3) do.
        if (style > 0) {
            setStyleSpan(builder, style, start, end);
        }
    }

    /**
     * text1 then text2, each in its colour.
     */
    public static SpannableStringBuilder buildSpan(String text1, String text2, int color1, int color2) {
        // Sizes of 0 keep both parts at the view's size, and this overload adds no style span.
        return buildSpan(text1, text2, color1, color2, 0, 0);
    }

    public static SpannableStringBuilder buildSpan(String text1, String text2, int color1, int color2, int size1, int size2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, text1, color1, size1, 0);
        append(builder, text2, color2, size2, 0);
        return builder;
    }

    public static SpannableStringBuilder buildColorSpan(String text1, String text2, int color1, int color2) {
        return buildSpan(text1, text2, color1, color2);
    }

    public static SpannableStringBuilder joinWithColors(String text1, String text2, int color1, int color2) {
        return buildSpan(text1, text2, color1, color2);
    }

    /**
     * "label value", the label and the value each in its colour.
     */
    public static SpannableStringBuilder formatLabelValue(String label, String value, int labelColor, int valueColor) {
        // The label is concatenated before append sees it, so a null label gives the text "null ",
        // while a null value gives nothing.
        return buildSpan(label + " ", value, labelColor, valueColor);
    }

    public static SpannableStringBuilder buildTwoPartSpan(String text1, String text2, int color1, int color2,
                                                          int size1, int size2, int style1, int style2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, text1, color1, size1, style1);
        append(builder, text2, color2, size2, style2);
        return builder;
    }

    public static SpannableStringBuilder createSpannable(String text1, String text2, int color1, int color2,
                                                         int size1, int size2, int style1, int style2) {
        return buildTwoPartSpan(text1, text2, color1, color2, size1, size2, style1, style2);
    }

    public static SpannableStringBuilder buildThreePartSpan(String text1, String text2, String text3,
                                                            int color1, int color2, int color3,
                                                            int size1, int size2, int size3,
                                                            int style1, int style2, int style3) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Parts are appended in order, so each part's spans cover only its own text.
        append(builder, text1, color1, size1, style1);
        append(builder, text2, color2, size2, style2);
        append(builder, text3, color3, size3, style3);
        return builder;
    }
}
