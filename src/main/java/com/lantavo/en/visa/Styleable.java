package com.lantavo.en.visa;

/**
 * Attribute arrays of the app's custom views, read with obtainStyledAttributes. Each array is the
 * generated R.styleable array, so the views' numeric indices follow res/values/attrs.xml.
 */
public final class Styleable {
    /**
     * [0] ratio (float).
     */
    public static final int[] RatioImageView = R.styleable.RatioImageView;

    /**
     * [0] roundHeight, the y radius; [1] roundWidth, the x radius (dimensions).
     */
    public static final int[] RoundAngleImageView = R.styleable.RoundAngleImageView;

    /**
     * [0] imageRatio (string, a ConstraintLayout dimension ratio).
     */
    public static final int[] BenefitsView = R.styleable.BenefitsView;

    /**
     * [0] icon, [1] icon padding, [2] icon height, [3] icon size, [4] hint, [5] text, [6] text colour,
     * [7] hint colour, [8] input type, [9] padding bottom, [10] padding right, [11] padding left,
     * [12] padding top, [13] text size.
     */
    public static final int[] DropdownEditText = R.styleable.DropdownEditText;

    private Styleable() {
    }
}
