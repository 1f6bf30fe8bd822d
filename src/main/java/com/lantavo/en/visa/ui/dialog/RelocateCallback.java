/*
 * Finishes the download path once base data has loaded, or rolls back to the previous language on
 * failure, using the state held by its parent LanguageSyncCallback.
 */
package com.lantavo.en.visa.ui.dialog;

import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.airport.AppBaseDataHelper;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;

class RelocateCallback implements AppBaseDataHelper.DataCallback {
    final LanguageSyncCallback parent;

    RelocateCallback(LanguageSyncCallback languageSyncCallback) {
        this.parent = languageSyncCallback;
    }

    @Override
    public void onSuccess() {
        parent.dialog.dismiss();
        // Elapsed seconds since the tap, for example 3,200,000,000 ns logs 3.2.
        LogUtils.info("DialogLanguage", "切换语言[ 同步 ]，耗时: " + ((System.nanoTime() - this.parent.startTime) / 1000000000.0));
        EventBusHelper.postEvent("msg_relocate");
        // Passes false, where the stored-data path in applyLanguageAsync passes true.
        MainActivity.startWithBootUp(this.parent.owner.activity, false);
    }

    @Override
    public void onFailure() {
        LanguageSyncCallback languageSyncCallback = this.parent;
        languageSyncCallback.owner.switchLanguage(languageSyncCallback.previousLanguage, languageSyncCallback.dialog);
    }

    @Override
    public void onStart() {
    }
}
