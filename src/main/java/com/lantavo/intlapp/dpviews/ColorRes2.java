package com.lantavo.intlapp.dpviews;

/**
 * 资源ID：颜色
 * <p>
 * Colour ids used by DragonCardView, taken from the generated R.
 */
public final class ColorRes2 {
    public static final int white = R.color.white;
    public static final int color_333333 = R.color.color_333333;
    public static final int color_666666 = R.color.color_666666;
    public static final int color_999999 = R.color.color_999999;

    private ColorRes2() {
    }
}
