package com.lantavo.intlapp.dpviews.dialogs;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lantavo.intlapp.dpviews.R;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * 通用弹框：标题、内容、取消和确认按钮
 * <p>
 * The caller styles the views in its {@link OnViewCreateListener}; a tap on a button reaches the
 * {@link OnButtonClickListener} with {@link #BUTTON_NEGATIVE} or {@link #BUTTON_POSITIVE}. The
 * dialog does not close itself: the listener dismisses it.
 */
public class DialogCommon extends BaseDialogFragment {
    /**
     * Code of the negative (cancel) button.
     */
    public static final int BUTTON_NEGATIVE = 406;
    /**
     * Code of the positive (confirm) button.
     */
    public static final int BUTTON_POSITIVE = 407;

    private OnViewCreateListener viewCreateListener;
    private OnButtonClickListener buttonClickListener;
    private boolean viewCreateNotified;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnNegative;
    private Button btnPositive;
    private ConstraintLayout contentLayout;

    public static DialogCommon newInstance() {
        return new DialogCommon();
    }

    public DialogCommon setViewCreateListener(OnViewCreateListener listener) {
        this.viewCreateListener = listener;
        return this;
    }

    public DialogCommon setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
        return this;
    }

    public DialogCommon setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dpviews_dialog_common;
    }

    @Override
    protected void initViews() {
        tvTitle = findView(R.id.tv_title);
        tvContent = findView(R.id.tv_content);
        btnNegative = findView(R.id.btn_negative);
        btnPositive = findView(R.id.btn_positive);
        contentLayout = findView(R.id.cl_dialog_content);
        btnNegative.setText(LanguageUtils.getString("Contant_Cancel_Cancel"));
        btnPositive.setText(LanguageUtils.getString("Gobal_alert_OK"));
    }

    @Override
    protected void initListeners() {
        btnNegative.setOnClickListener(v -> onButtonClick(BUTTON_NEGATIVE));
        btnPositive.setOnClickListener(v -> onButtonClick(BUTTON_POSITIVE));
    }

    @Override
    protected void initData() {
    }

    /**
     * The view listener runs once, when the window first starts, so it can size the window too.
     */
    @Override
    protected void setupWindow(Window window) {
        super.setupWindow(window);
        if (!viewCreateNotified) {
            viewCreateNotified = true;
            if (viewCreateListener != null) {
                viewCreateListener.onViewCreated(window, rootView, tvTitle, tvContent, btnNegative, btnPositive, contentLayout);
            }
        }
    }

    private void onButtonClick(int which) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick(this, which);
        }
    }

    /**
     * Styles and fills the dialog's views.
     */
    public interface OnViewCreateListener {
        void onViewCreated(@Nullable Window window, View root, TextView tvTitle, TextView tvContent,
                           Button btnNegative, Button btnPositive, ConstraintLayout contentParentView);
    }

    /**
     * Told about a button tap, with {@link #BUTTON_NEGATIVE} or {@link #BUTTON_POSITIVE}.
     */
    public interface OnButtonClickListener {
        void onClick(DialogFragment dialog, int which);
    }
}
