package com.lantavo.en.visa.activity;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.lantavo.en.visa.activity.vces.VcesResultsActivity;

class DialogDismissTask extends VcesResultsActivity.ResultCallback {

    private MainActivity owner;
    private DialogFragment dialog;

    DialogDismissTask(MainActivity owner, DialogFragment dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * The dialog is dismissed first, then the voucher badge is hidden. A result screen
     * opens only for a non-empty message.
     */
    @Override
    public void run() {
        dialog.dismiss();
        this.owner.updateVoucherBadge(false);
        if (!TextUtils.isEmpty(getMessage())) {
            VcesResultsActivity.startWithEntity(this.owner, null, getMessage());
        }
    }
}
