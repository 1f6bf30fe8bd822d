/*
 * Middle step of card registration: it takes the token produced by createCardToken and submits it
 * with StripeUtils.submitCardToken, chaining a BenefitsNavigationCallback that shares this
 * callback's progress dialog.
 */
package com.lantavo.en.visa.activity.user;

import android.app.Dialog;

import com.lantavo.en.visa.utils.StripeUtils;
import com.lantavo.intlapp.dpviews.MyProgressDialog;

class PaymentCallback extends RegisterCreditCardActivity.PaymentResultHandler {
    final RegisterCreditCardActivity activity;
    final MyProgressDialog dialog;

    PaymentCallback(RegisterCreditCardActivity activity, Dialog progressDialog, MyProgressDialog dialog) {
        // activity.super makes the given activity the enclosing instance, so the inherited onError
        // reports into that activity's fields.
        activity.super(progressDialog);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResult(String token) {
        StripeUtils.submitCardToken(activity, token, new BenefitsNavigationCallback(this, dialog));
    }
}
