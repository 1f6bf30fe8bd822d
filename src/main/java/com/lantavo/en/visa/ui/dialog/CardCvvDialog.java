/*
 * Small dialog fragment that shows the dialog_card_cvv layout with a scale animation and closes
 * when its positive button is clicked.
 */
package com.lantavo.en.visa.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.DensityUtils;

/**
 * description：显示卡安全码说明 <br/>
 */
public class CardCvvDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Factory that sets the scale animation style before the fragment is shown.
     */
    public static CardCvvDialog newInstance() {
        CardCvvDialog fragment = new CardCvvDialog();
        fragment.setAnimStyle(R.style.DialogScaleAnim);
        return fragment;
    }

    @Override
    protected void setupWindow(Window window) {
        // 设置 DialogFragment 的Window样式
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Removes the default window background and sets the width to 75% of the screen width, so
        // a 1080 px screen gives 810 px; the height wraps the content.
        window.setLayout((int) (DensityUtils.getScreenWidth(MyApplication.getInstance()) * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_card_cvv;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // Registers this fragment as the listener through ClickListenerProxy2, so the button
        // receives it wrapped in a ClickThrottleListener.
        ClickListenerProxy2.wrapClickListener(findView(R.id.btn_positive), this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                dismiss();
                break;
            default:
                break;
        }
    }
}
