package com.lantavo.intlapp.dpviews;

/**
 * 资源ID：自定义属性
 * <p>
 * The bubble attributes read by BubbleRelativeLayout; the array and its indices come from the
 * generated R, so they match the declare-styleable in res/values/dpviews.xml.
 */
public final class StyleableRes {
    public static final int[] bubble = R.styleable.bubble;
    public static final int bubble_bubblePadding = R.styleable.bubble_bubblePadding;
    public static final int bubble_bubbleShadowColor = R.styleable.bubble_bubbleShadowColor;
    public static final int bubble_bubbleHalfBaseOfLeg = R.styleable.bubble_bubbleHalfBaseOfLeg;
    public static final int bubble_bubbleStrokeWidth = R.styleable.bubble_bubbleStrokeWidth;
    public static final int bubble_bubbleCornerRadius = R.styleable.bubble_bubbleCornerRadius;

    private StyleableRes() {
    }
}
