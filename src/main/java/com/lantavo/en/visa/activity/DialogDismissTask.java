package com.lantavo.en.visa.activity;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.lantavo.en.visa.activity.vces.VcesResultsActivity;

class DialogDismissTask extends VcesResultsActivity.ResultCallback {

    private MainActivity.DialogCallback owner;
    private DialogFragment dialog;

    DialogDismissTask(MainActivity.DialogCallback owner, DialogFragment dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * The dialog is dismissed first, then MainActivity.access$4200 gets false. A result screen
     * opens only for a non-empty message.
     */
    @Override
    public void run() {
        dialog.dismiss();
        MainActivity.access$4200(this.owner.this$0, false);
        if (!TextUtils.isEmpty(getMessage())) {
            VcesResultsActivity.startWithEntity(this.owner.this$0, null, getMessage());
        }
    }
}
