/*
 * Two-step progress bar that inflates a layout of two labels, four line segments and two step
 * icons into this LinearLayout and recolors them for the current step. initView runs from every
 * constructor, so the view fields are set before any other method can be called. Callers switch
 * between the states with setStep1 or setStep2, each of which sets every line, label and icon. The
 * Context argument of the step methods is used only to resolve colors.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class PurchaseStepView extends LinearLayout {
    public PurchaseStepView(Context context) {
        super(context);
        initView(context);
    }

    public PurchaseStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PurchaseStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TextView tvStep1;
    private TextView tvStep2;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView ivStep1;
    private ImageView ivSep2;

    private void initView(Context context) {
        // Inflated with a null parent, so the layout's root params are dropped; MATCH_PARENT
        // params are set on the ll_content view instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_purchase_progress_bar, null);
        LinearLayout llContent = view.findViewById(R.id.ll_content);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        llContent.setLayoutParams(contentLp);
        tvStep1 = view.findViewById(R.id.txt_info);
        tvStep2 = view.findViewById(R.id.txt_payment);

        // Label text comes from LanguageUtils lookups by key, not from string resources, so it is
        // fixed once at construction.
        tvStep1.setText(LanguageUtils.getString("Lounge_AddVisit_progressInfo"));
        tvStep2.setText(LanguageUtils.getString("Lounge_AddVisit_progressPayment"));

        iv1 = view.findViewById(R.id.line1);
        iv2 = view.findViewById(R.id.line2);
        iv3 = view.findViewById(R.id.line3);
        iv4 = view.findViewById(R.id.line4);
        ivStep1 = view.findViewById(R.id.img_step1);

        ivSep2 = view.findViewById(R.id.img_step2);
        // The inflated tree becomes a single child of this LinearLayout.
        addView(view);
    }

    public TextView getStep1() {
        return tvStep1;
    }

    public TextView getStep2() {
        return tvStep2;
    }

    /**
     * First step active: the first label, the first line and the first icon are blue; the second
     * label and icon and lines two to four are gray.
     */
    public void setStep1(Context context) {
        tvStep1.setTextColor(ContextCompat.getColor(context, R.color.line_blue_step));
        tvStep2.setTextColor(ContextCompat.getColor(context, R.color.txt_black_light));

        iv1.setBackgroundColor(ContextCompat.getColor(context, R.color.line_blue_step));
        iv2.setBackgroundColor(ContextCompat.getColor(context, R.color.line_gray));
        iv3.setBackgroundColor(ContextCompat.getColor(context, R.color.line_gray));
        iv4.setBackgroundColor(ContextCompat.getColor(context, R.color.line_gray));
        ivStep1.setImageResource(R.drawable.icon_step_blue);
        ivSep2.setImageResource(R.drawable.icon_step_grey);
    }

    /**
     * Second step active: step one is shown as completed in black with the completed icon, lines
     * two and three turn blue, and only line four stays gray.
     */
    public void setStep2(Context context) {
        tvStep1.setTextColor(ContextCompat.getColor(context, R.color.line_black_step));
        tvStep2.setTextColor(ContextCompat.getColor(context, R.color.line_blue_step));

        iv1.setBackgroundColor(ContextCompat.getColor(context, R.color.line_black_step));
        iv2.setBackgroundColor(ContextCompat.getColor(context, R.color.line_blue_step));
        iv3.setBackgroundColor(ContextCompat.getColor(context, R.color.line_blue_step));
        iv4.setBackgroundColor(ContextCompat.getColor(context, R.color.line_gray));
        ivStep1.setImageResource(R.drawable.icon_step_completed);
        ivSep2.setImageResource(R.drawable.icon_step_blue);
    }
}
