package com.lantavo.en.visa.utils;

import android.text.TextUtils;

import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * Shows the blocking security error dialog on onSuccess. An empty message falls back to the localized
 * default text; onFailure does nothing.
 */
class SignatureCallbackAdapter implements SecurityUtils.ResultCallback {

    final SecurityUtils securityUtils;

    SignatureCallbackAdapter(SecurityUtils securityUtils) {
        this.securityUtils = securityUtils;
    }

    @Override
    public void onSuccess(String failureMsg) {
        securityUtils.showErrorDialog(
                TextUtils.isEmpty(failureMsg) ? LanguageUtils.getString("Security_Signature_error_dialog_tips") : failureMsg,
                LanguageUtils.getString("Security_error_dialog_btn"),
                null);
    }

    @Override
    public void onFailure() {
    }
}
