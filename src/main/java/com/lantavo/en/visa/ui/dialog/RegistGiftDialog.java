/*
 * Shows a voucher summary: newInstance stores the Summary as a Serializable under "arg_data",
 * readArguments casts it back, initViews looks up the views from rootView, and initData fills them
 * and binds VoucherView. Only the close icon has a listener, and it dismisses the dialog.
 */
package com.lantavo.en.visa.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.VoucherSummaryEntity;
import com.lantavo.en.visa.ui.VoucherView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class RegistGiftDialog extends BaseDialogFragment implements View.OnClickListener {

    private VoucherView voucherView;
    private MyTextView titleView;
    private MyTextView toastView;
    private MyTextView tipView;
    private MyTextView typeView;
    private MyTextView detailView;
    private MyTextView coinTypeView;
    private MyTextView voucherTextView;
    private VoucherSummaryEntity.VoucherSummary.Summary summary;

    public static RegistGiftDialog newInstance(VoucherSummaryEntity.VoucherSummary.Summary summary) {
        RegistGiftDialog registGiftDialog = new RegistGiftDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_data", summary);
        registGiftDialog.setArguments(bundle);
        return registGiftDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_registgift;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // getArguments() is not null-checked, so the dialog must be built through newInstance; a
        // missing value gives null and a value of another type a ClassCastException.
        summary = (VoucherSummaryEntity.VoucherSummary.Summary) getArguments().getSerializable("arg_data");

    }

    @Override
    protected void initData() {
        // Every line below dereferences view fields set in initViews, so initViews must have run
        // first.
        titleView.setText(LanguageUtils.getText("Activate_Done_mainTitle"));
        // With no summary only the localized title is filled; the voucher views keep their layout
        // text.
        if (summary != null) {
            typeView.setText(summary.getVouchertypeDesc());
            detailView.setText(summary.getVouchername());
            // Concatenation with "" hands setText a string, for example 50 becomes "50", whatever
            // numeric type getFacevalue returns.
            voucherTextView.setText("" + summary.getFacevalue());
            coinTypeView.setText(summary.getCurrency());
            toastView.setText(summary.getTitle());
            tipView.setText(summary.getRemark());
            voucherView.bind(summary);
        }
    }

    @Override
    protected void initListeners() {
        // Uses ClickListenerProxyB, so the close click is wrapped in a ClickThrottleListener.
        ClickListenerProxyB.proxySetOnClickListener(rootView.findViewById(R.id.iv_dialog_registgift_close), this);
    }

    @Override
    protected void initViews() {
        voucherView = rootView.findViewById(R.id.voucherview);

        titleView = rootView.findViewById(R.id.tv_dialog_registgift_title);
        toastView = rootView.findViewById(R.id.tv_dialog_registgift_toast);
        tipView = rootView.findViewById(R.id.tv_dialog_registgift_tip);

        typeView = rootView.findViewById(R.id.tv_voucher_type);
        detailView = rootView.findViewById(R.id.tv_voucher_detail);

        coinTypeView = rootView.findViewById(R.id.tv_voucher_coin_type);
        voucherTextView = rootView.findViewById(R.id.tv_voucher);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered, so other ids fall through without action.
        switch (v.getId()) {
            case R.id.iv_dialog_registgift_close:
                dismiss();
                break;
        }
    }


}
