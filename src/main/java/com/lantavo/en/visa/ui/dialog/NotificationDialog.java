/*
 * A notification dialog fragment whose content and description are set through chained setters and
 * copied into the views by initViews; both buttons route to onClick, where close dismisses and
 * redeem is forwarded to the OnRedeemListener.
 */
package com.lantavo.en.visa.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.DensityUtils;

public class NotificationDialog extends BaseDialogFragment implements View.OnClickListener {
    private OnRedeemListener listener;
    private TextView contentView;
    private TextView descView;
    private String desc;
    private String content;

    /**
     * Receives the dialog and the clicked view; the dialog does not dismiss itself on redeem, so
     * the listener decides.
     */
    public interface OnRedeemListener {
        void onRedeemClick(DialogFragment dialog, View v);
    }

    public static NotificationDialog newInstance() {
        Bundle bundle = new Bundle();
        NotificationDialog loadingTipDialog = new NotificationDialog();
        loadingTipDialog.setArguments(bundle);
        return loadingTipDialog;
    }

    /**
     * Setters return this for chaining and only store fields, so they must run before initViews to
     * affect the text.
     */
    public NotificationDialog setRedeemListener(OnRedeemListener listener) {
        this.listener = listener;
        return this;
    }

    public NotificationDialog setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected void setupWindow(Window window) {
        super.setupWindow(window);
        // 85% of screen width, 918 px on a 1080 px screen.
        window.setLayout((int) (DensityUtils.getScreenWidth(context) * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public NotificationDialog setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vces_notification;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Goes through ClickListenerProxyA so both buttons get a ClickThrottleListener wrapped
        // around this.
        ClickListenerProxyA.proxySetOnClickListener(findView(R.id.btn_redeem), this);
        ClickListenerProxyA.proxySetOnClickListener(findView(R.id.btn_close), this);
    }

    @Override
    protected void initViews() {
        contentView = (TextView) findView(R.id.tv_content);
        descView = (TextView) findView(R.id.tv_desc);

        // Null or empty values keep whatever text the layout already holds.
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_redeem:
                // With no listener set, a redeem click does nothing.
                if (getRedeemListener() != null) {
                    getRedeemListener().onRedeemClick(this, v);
                }
                break;
        }
    }

    public OnRedeemListener getRedeemListener() {
        return listener;
    }
}
