package com.lantavo.intlapp.dpviews;

/**
 * 资源ID：图片
 * <p>
 * Card backgrounds and logos used by DragonCardView, taken from the generated R.
 */
public final class DrawableRes2 {
    public static final int bg_white_card = R.drawable.bg_white_card;
    public static final int bg_black_card = R.drawable.bg_black_card;
    public static final int logo_big_card_lantavo_black = R.drawable.logo_big_card_lantavo_black;
    public static final int logo_big_card_lantavo_white = R.drawable.logo_big_card_lantavo_white;

    private DrawableRes2() {
    }
}
