/*
 * Progress bar for the review and payment steps of an order, with an info label, two lines and two
 * icons inflated into this LinearLayout. initView runs from every constructor, so the fields are
 * set before setStep1 or setStep2 can recolor them. The info label only gets its text; neither
 * step method changes its color.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class ReviewOrderStepView extends LinearLayout {

    public ReviewOrderStepView(Context context) {
        super(context);
        initView(context);
    }

    public ReviewOrderStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReviewOrderStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private MyTextView reviewText;
    private MyTextView paymentText;
    private MyTextView infoText;
    private View line1;
    private View line2;

    private ImageView reviewIcon;
    private ImageView paymentIcon;

    private void initView(Context context) {
        // Inflated with a null parent and then added as the single child of this view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_review_order_progress_bar, null);

        reviewText = (MyTextView) view.findViewById(R.id.tv_review);
        paymentText = (MyTextView) view.findViewById(R.id.tv_payment);
        infoText = (MyTextView) view.findViewById(R.id.tv_info);

        // The three labels take their text from LanguageUtils keys once, at construction.
        infoText.setText(LanguageUtils.getString("Limousine_ReviewOrder_INFO"));
        reviewText.setText(LanguageUtils.getString("Limousine_ReviewOrder_REVIEW"));
        paymentText.setText(LanguageUtils.getString("Limousine_ReviewOrder_PAYMENT"));

        line1 = view.findViewById(R.id.v_line1);
        line2 = view.findViewById(R.id.v_line2);

        paymentIcon = (ImageView) view.findViewById(R.id.img_payment);
        reviewIcon = (ImageView) view.findViewById(R.id.img_review);

        addView(view);
    }

    /**
     * Review step active: the review label, first line and review icon are blue, and payment is
     * gray.
     */
    public void setStep1(Context context) {
        reviewText.setTextColor(ContextCompat.getColor(context, R.color.review_blue));
        paymentText.setTextColor(ContextCompat.getColor(context, R.color.review_gray));

        line1.setBackgroundColor(ContextCompat.getColor(context, R.color.review_blue));
        line2.setBackgroundColor(ContextCompat.getColor(context, R.color.line_review_gray));

        reviewIcon.setImageResource(R.drawable.icon_step_blue);
        paymentIcon.setImageResource(R.drawable.icon_step_grey);
    }

    /**
     * Payment step active: review turns black with the completed icon, and payment and the second
     * line turn blue.
     */
    public void setStep2(Context context) {

        reviewText.setTextColor(ContextCompat.getColor(context, R.color.review_black));
        paymentText.setTextColor(ContextCompat.getColor(context, R.color.review_blue));

        line1.setBackgroundColor(ContextCompat.getColor(context, R.color.review_black));
        line2.setBackgroundColor(ContextCompat.getColor(context, R.color.review_blue));

        reviewIcon.setImageResource(R.drawable.icon_completed);
        paymentIcon.setImageResource(R.drawable.icon_step_blue);
    }
}
