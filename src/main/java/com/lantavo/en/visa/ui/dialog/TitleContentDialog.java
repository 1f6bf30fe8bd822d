/*
 * A titled message dialog: chained setTitle and setContent store text that initViews writes into
 * the layout, next to a close button labelled with the localized "dialog_close" text.
 */
package com.lantavo.en.visa.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class TitleContentDialog extends BaseDialogFragment {

    private String title;
    private String content;

    /**
     * No arguments are set; title and content live only in fields, so set them before the views
     * are built.
     */
    public static TitleContentDialog newInstance() {
        return new TitleContentDialog();
    }

    public TitleContentDialog setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected void setupWindow(Window window) {
        // Unlike LoadingTipDialog and NotificationDialog, super.setupWindow is not called; the
        // window gets a transparent background and 85% of screen width, for example 918 px of
        // 1080.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (DensityUtils.getScreenWidth(context) * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public TitleContentDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_left_title_close;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        Button btnClose = (Button) findView(R.id.dialog_cancelbtn);
        btnClose.setText(LanguageUtils.getText("dialog_close"));
        // Set directly, not through ClickListenerProxyA or B.
        btnClose.setOnClickListener(v -> dismiss());
        TextView tvTitle = (TextView) findView(R.id.tv_dialog_title);
        // Empty or null text leaves the layout's own title and content.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        TextView tvContent = (TextView) findView(R.id.tv_dialog_content);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
    }

}
