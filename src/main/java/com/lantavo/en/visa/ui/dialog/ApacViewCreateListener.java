/*
 * Styles the common two-button dialog when its views are created: the window is set to 80% of the
 * screen width, and line spacing, padding, backgrounds, localized Cancel/OK texts and button fonts
 * are applied. The views are also kept in fields. applyNoTitleStyle and
 * applyOnlyPositiveButtonStyle read those fields, so they work only after onViewCreated has run;
 * before that the fields are null. RenewDialogViewCreateListener calls super.onViewCreated first
 * and then overrides parts of this styling.
 */
package com.lantavo.en.visa.ui.dialog;

import android.content.Context;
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
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.font.FontProvider;

/**
 * APAC项目弹窗UI统一处理
 */
public class ApacViewCreateListener implements DialogCommon.OnViewCreateListener {

    private Context mContext;

    private TextView mTvTitle;
    private TextView mTvContent;
    private ConstraintLayout mContentParentView;
    private Button mBtnNegative;
    private Button mBtnPositive;
    private View mRootView;

    /**
     * Removes the gap left by the hidden title: the content's top margin goes to 0, and the
     * content area gets 30 dp of top and bottom padding while keeping its start and end padding.
     */
    public void applyNoTitleStyle() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTvContent.getLayoutParams();
        lp.topMargin = 0;
        mTvContent.setLayoutParams(lp);

        mTvTitle.setVisibility(View.GONE);

        int dp30 = DensityUtils.dp2px(mContext, 30);
        mContentParentView.setPadding(mContentParentView.getPaddingStart(), dp30, mContentParentView.getPaddingEnd(), dp30);
    }

    /**
     * Hides the Cancel button and the divider and switches OK to the bg_bottom_radius_12
     * background; it needs the fields set by onViewCreated.
     */
    public void applyOnlyPositiveButtonStyle() {
        mBtnNegative.setVisibility(View.GONE);
        mRootView.findViewById(R.id.button_divider).setVisibility(View.GONE);
        mBtnPositive.setBackgroundResource(R.drawable.bg_bottom_radius_12);
    }

    @Override
    public void onViewCreated(@Nullable Window window, View root, TextView tvTitle, TextView tvContent, Button btnNegative, Button btnPositive, ConstraintLayout contentParentView) {
        if (window != null) {
            // The width is taken from the application instance; a null window is allowed, and then
            // only the views are styled.
            window.setLayout(((int) (DensityUtils.getScreenWidth(MyApplication.getInstance()) * 0.8)), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        mContext = root.getContext();
        mTvTitle = tvTitle;
        mTvContent = tvContent;
        mContentParentView = contentParentView;
        mBtnNegative = btnNegative;
        mBtnPositive = btnPositive;
        mRootView = root;

        tvTitle.setLineSpacing(0, 1.2f);
        tvContent.setLineSpacing(0, 1.3f);


        int dp15 = DensityUtils.dp2px(root.getContext(), 15);
        // Only the horizontal padding changes, to 15 dp; top and bottom keep the layout's values.
        contentParentView.setPadding(dp15, contentParentView.getPaddingTop(), dp15, contentParentView.getPaddingBottom());
        // Made visible here because applyOnlyPositiveButtonStyle hides it.
        root.findViewById(R.id.button_divider).setVisibility(View.VISIBLE);
        contentParentView.setBackgroundResource(R.drawable.bg_full_white_top_r12);
        btnNegative.setTextColor(ContextCompat.getColor(root.getContext(), R.color.txt_black_normal));
        btnNegative.setBackgroundResource(R.drawable.bg_full_white_bottom_left_r12);
        btnNegative.setText(LanguageUtils.getLanguageText("Download_AlertCancel"));
        btnPositive.setTextColor(ContextCompat.getColor(root.getContext(), R.color.white));
        btnPositive.setText(LanguageUtils.getLanguageText("Download_AlertOK"));
        btnPositive.setTypeface(FontProvider.getBoldTypeface());
    }

}
