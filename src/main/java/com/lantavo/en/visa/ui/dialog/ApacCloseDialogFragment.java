/*
 * Close dialog whose window is transparent and 80% of the screen wide, with a height that wraps
 * its content. create passes the CloseDialogConfig as a serializable fragment argument under
 * "config", so it is restored with the fragment when the system recreates it. initView clears the
 * dialog_layout padding before the base class sets up its views.
 */
package com.lantavo.en.visa.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;
import com.lantavo.intlapp.utils.DensityUtils;

public class ApacCloseDialogFragment extends CloseDialogFragment {

    public static ApacCloseDialogFragment create(CloseDialogConfig config) {
        ApacCloseDialogFragment instance = new ApacCloseDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("config", config);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    protected void initWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // For example, a screen 1080 px wide gives a window 864 px wide.
        window.setLayout(((int) (DensityUtils.getScreenWidth(mContext) * 0.8f)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView() {
        LinearLayout dialog_layout = findView(R.id.dialog_layout);
        dialog_layout.setPadding(0, 0, 0, 0);
        super.initView();
    }
}
