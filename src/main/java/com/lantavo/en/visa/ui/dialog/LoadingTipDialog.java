/*
 * A loading dialog fragment with an optional tip line: newInstance stores the text under "msg",
 * readArguments copies it into message, and initViews shows the tip only when it is non-empty.
 * showMessage later replaces the text with a fade-in.
 */
package com.lantavo.en.visa.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.DensityUtils;

public class LoadingTipDialog extends BaseDialogFragment {

    private TextView tipsView;
    private String message;

    /**
     * Public for fragment recreation; callers should use newInstance, which always puts the
     * message into the arguments.
     */
    public LoadingTipDialog() {
    }


    public static LoadingTipDialog newInstance(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        LoadingTipDialog loadingTipDialog = new LoadingTipDialog();
        loadingTipDialog.setArguments(bundle);
        return loadingTipDialog;
    }

    @Override
    protected void setupWindow(Window window) {
        super.setupWindow(window);
        // Width is 80% of the screen, for example 864 px on a 1080 px screen; height wraps the
        // content.
        window.setLayout((int) (DensityUtils.getScreenWidth(context) * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Does nothing until initViews has set tipsView; otherwise it resets alpha to 0 before setting
     * the text so each new message fades in from invisible.
     */
    public void showMessage(String msg) {
        if (tipsView != null) {
            tipsView.setAlpha(0F);
            tipsView.setText(msg);
            tipsView.animate().alpha(1F).start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading_ball;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Null arguments leave message null, which initViews treats as empty and hides the tip.
        if (arguments != null) {
            message = arguments.getString("msg");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        tipsView = (TextView) findView(R.id.tv_tips);
        if (!TextUtils.isEmpty(message)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(message);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

}
