/*
 * Renew prompt dialog built on ApacViewCreateListener: it runs the base styling first, then
 * removes the title, shows the note passed to the constructor as the content, and restyles the
 * content area and buttons. Calling super first matters for two reasons: it fills the fields that
 * applyNoTitleStyle uses, and settings made after it take precedence over the base ones.
 */
package com.lantavo.en.visa.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.font.FontProvider;

public class RenewDialogViewCreateListener extends ApacViewCreateListener {

    private String mNote;

    public RenewDialogViewCreateListener(String note) {
        mNote = note;
    }

    @Override
    public void onViewCreated(@Nullable Window window, View root, TextView tvTitle, TextView tvContent, Button btnNegative, Button btnPositive, ConstraintLayout contentParentView) {
        super.onViewCreated(window, root, tvTitle, tvContent, btnNegative, btnPositive, contentParentView);
        if (window != null) {
            // Narrows the window from the base 80% to 75% of the screen width.
            window.setLayout(((int) (DensityUtils.getScreenWidth(MyApplication.getInstance()) * 0.75)), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        applyNoTitleStyle();

        contentParentView.setBackgroundResource(R.drawable.bg_full_white_r20_top);
        tvContent.setTextColor(ContextCompat.getColor(root.getContext(), R.color.color_505050));
        tvContent.setText(mNote);
        tvContent.setTextSize(14F);

        btnNegative.setTextColor(ContextCompat.getColor(root.getContext(), R.color.color_010555));
        btnNegative.setBackgroundResource(R.drawable.bg_full_white_r20_left_bottom);

        btnPositive.setText(LanguageUtils.getLanguageText("renew"));
        btnPositive.setBackgroundResource(R.drawable.bg_full_010555_r20_right_bottom);

        int dp20 = DensityUtils.dp2px(root.getContext(), 20);
        // Replaces both the base 15 dp sides and the 30 dp top and bottom from applyNoTitleStyle
        // with 20 dp on all sides.
        contentParentView.setPadding(dp20, dp20, dp20, dp20);

        // The medium weight replaces the bold typeface set by the base class.
        btnPositive.setTypeface(FontProvider.getMediumTypeface());
    }
}
