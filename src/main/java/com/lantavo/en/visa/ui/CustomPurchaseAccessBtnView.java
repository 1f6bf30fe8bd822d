/*
 * A purchase button that shows a title, a price and an optional discount line in one of two
 * arrangements: a horizontal group or a vertical group. Construction inflates the layout and
 * caches both groups and their six text views. updateTabContent then shows one group, hides the
 * other and fills the visible one. The discount line comes from one of two span builders. In both
 * groups strikeTwoPrice is the crossed-out price: on the second line in the horizontal group, and
 * first on a single line in the vertical group.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.MyTextView;

public class CustomPurchaseAccessBtnView extends LinearLayout {

    private LinearLayout horLayout;
    private LinearLayout verticalLayout;
    private MyTextView horTitleView;
    private MyTextView horPriceView;
    private MyTextView horDiscountView;
    private MyTextView verticalTitleView;
    private MyTextView verticalPriceView;
    private MyTextView verticalDiscountView;

    public CustomPurchaseAccessBtnView(Context context) {
        super(context);
        initLayout();
    }

    public CustomPurchaseAccessBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CustomPurchaseAccessBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void bindViews () {
        horLayout = findViewById(R.id.ll_hor);
        verticalLayout = findViewById(R.id.ll_vertical);
        horTitleView = findViewById(R.id.tv_hor_title);
        horPriceView = findViewById(R.id.tv_hor_price);
        horDiscountView = findViewById(R.id.tv_hor_discount);
        verticalTitleView = findViewById(R.id.tv_vertical_title);
        verticalPriceView = findViewById(R.id.tv_vertical_price);
        verticalDiscountView = findViewById(R.id.tv_vertical_discount);
    }

    public static SpannableStringBuilder makeStrikePrice(@NonNull String origin, @NonNull String
            non, @ColorInt int originColor, @ColorInt int nonColor) {
        // Example: origin "$10" and non "$8" give "$10 $8". The origin color and the strikethrough
        // cover 0 to 3, and the non color covers 4 to 6.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(origin + " " + non);
        spannableString.setSpan(new ForegroundColorSpan(originColor),
                0, origin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // skip the separating space so the whole second price is colored
        spannableString.setSpan(new ForegroundColorSpan(nonColor),
                origin.length() + 1, origin.length() + non.length() + 1, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StrikethroughSpan(), 0, origin.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initLayout(){
        // attachToRoot is true, so bindViews finds the children directly on this view. Every
        // constructor runs this, so the fields are set before any public method is called.
        LayoutInflater.from(getContext()).inflate(R.layout.view_btn_purchase_access, this, true);
        bindViews();
    }

    public SpannableStringBuilder makeTwoLineSpan(@NonNull String one, @NonNull String two, @ColorInt int oneColor, @ColorInt int twoColor) {
        // Joins the two texts with a newline, colors each part and strikes through only the second
        // part, the reverse of makeStrikePrice. Example: one "$8" and two "$10" give color spans 0
        // to 2 and 3 to 6, with the strikethrough on 3 to 6.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(one + "\n" + two);
        spannableString.setSpan(new ForegroundColorSpan(oneColor),
                0, one.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(twoColor),
                one.length() + 1, one.length() + two.length() + 1, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StrikethroughSpan(), one.length() + 1, one.length() + two
                .length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void updateTabContent(int currentType, String title, String horPrice,
                                         String strikeOnePrice, String
                                                 strikeTwoPrice) {
        // Only types 1 and 2 are handled. Any other value changes nothing, so both groups keep
        // their current visibility and text.
        switch (currentType){
            case 1 :
                horLayout.setVisibility(VISIBLE);
                verticalLayout.setVisibility(GONE);
                horTitleView.setText(title);
                horPriceView.setText(horPrice);
                // Whether strikeOnePrice is empty is the only thing that decides if the discount
                // line shows. When it shows, both strings go to the span builder.
                if (TextUtils.isEmpty(strikeOnePrice)) {
                    horDiscountView.setVisibility(GONE);
                } else {
                    horDiscountView.setVisibility(VISIBLE);
                    // strikeOnePrice goes on the first line in one color, and strikeTwoPrice goes
                    // crossed out on the second line in the other color.
                    horDiscountView.setText(makeTwoLineSpan(strikeOnePrice, strikeTwoPrice,
                            ContextCompat.getColor(getContext(), R.color.color_F7F7F7), ContextCompat.getColor(getContext(), R
                                    .color.bg_card_list_gray)));
                }
                break;
            case 2 :
                horLayout.setVisibility(GONE);
                verticalLayout.setVisibility(VISIBLE);
                verticalTitleView.setText(title);
                // Both groups take their price text from horPrice.
                verticalPriceView.setText(horPrice);
                if (TextUtils.isEmpty(strikeOnePrice)) {
                    verticalDiscountView.setVisibility(GONE);
                } else {
                    verticalDiscountView.setVisibility(VISIBLE);
                    // The arguments are swapped here. strikeTwoPrice is the crossed-out first part
                    // and strikeOnePrice follows after a space, with the two colors swapped to
                    // match.
                    verticalDiscountView.setText(makeStrikePrice(strikeTwoPrice, strikeOnePrice,
                            ContextCompat.getColor(getContext(), R.color.bg_card_list_gray), ContextCompat.getColor(getContext(), R
                                    .color.color_F7F7F7)));
                }
                break;
        }
    }
}
