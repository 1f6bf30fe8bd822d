/*
 * Last step of card registration: once a card id comes back, it closes the progress dialog held by
 * the wrapped PaymentCallback and routes onward with the activity's card type.
 */
package com.lantavo.en.visa.activity.user;

import android.app.Dialog;

import com.lantavo.intlapp.dpviews.dialogs.DialogUtils;

class BenefitsNavigationCallback extends RegisterCreditCardActivity.PaymentResultHandler {
    final PaymentCallback paymentCallback;

    BenefitsNavigationCallback(PaymentCallback c, Dialog progressDialog) {
        // The qualified super call supplies c.activity as the enclosing instance that the inner
        // PaymentResultHandler requires.
        c.activity.super(progressDialog);
        paymentCallback = c;
    }

    @Override
    public void onResult(String cardId) {
        DialogUtils.dismiss(paymentCallback.dialog);
        RegisterBenefitsActivity.routeAfterBenefits(paymentCallback.activity, cardId, paymentCallback.activity.getCardType());
    }
}
