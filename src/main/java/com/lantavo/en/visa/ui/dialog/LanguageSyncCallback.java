/*
 * Receives the result of the language-pack download started by applyLanguageSync and carries the
 * dialog state that RelocateCallback later reads through its parent field.
 */
package com.lantavo.en.visa.ui.dialog;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.airport.AppBaseDataHelper;
import com.lantavo.en.visa.airport.LanguageManager;
import com.lantavo.en.visa.airport.OfflinePackHelper;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.utils.NetWorkUtils;

class LanguageSyncCallback implements LanguageManager.LanguageUpdateCallback {
    final LanguageDialog owner;
    final LoadingDialog dialog;
    final long startTime;
    final String previousLanguage;

    LanguageSyncCallback(LanguageDialog languageDialog, LoadingDialog loadingDialog, long startTime, String previousLanguage) {
        this.owner = languageDialog;
        this.dialog = loadingDialog;
        this.startTime = startTime;
        this.previousLanguage = previousLanguage;
    }

    @Override
    public void onFailure() {
        owner.finishSwitch(dialog);
    }

    @Override
    public void onSuccess() {
        // The offline-pack sync below is started here, whatever RelocateCallback later reports.
        AppBaseDataHelper.loadDataWithoutLanguage(this.owner.activity, new RelocateCallback(this));
        if (NetWorkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            OfflinePackHelper.syncOfflinePacks(MyApplication.getInstance());
        }
    }
}
