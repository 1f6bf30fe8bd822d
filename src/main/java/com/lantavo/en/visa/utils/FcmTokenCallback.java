/*
 * Handles the result of a Firebase token request. On success it keeps the token in PushUtils
 * memory and persists it under "fcm_token". In every case it then uploads the best known token and
 * clears tokenTask, so fetchToken can start a new request.
 */
package com.lantavo.en.visa.utils;

import androidx.annotation.NonNull;

import com.lantavo.intlapp.utils.LogUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

class FcmTokenCallback implements OnCompleteListener<String> {

    final PushUtils pushUtils;

    FcmTokenCallback(PushUtils pushUtils) {
        this.pushUtils = pushUtils;
    }

    @Override
    public void onComplete(@NonNull @NotNull Task<String> task) {
        String msg;
        if (!task.isSuccessful() || task.getResult() == null) {
            msg = "getInstanceId failed" + task.getException();
        } else {
            pushUtils.fcmToken = task.getResult();
            MmkvEncodeHook.encodeWithTiming("fcm_token", pushUtils.fcmToken);
            msg = "new Token: " + pushUtils.fcmToken;
        }
        LogUtils.i("PushUtils", msg);
        // After a failure, getToken2 falls back to any token cached in MMKV, so a stored token is
        // still uploaded.
        pushUtils.uploadToken(pushUtils.getToken2());
        pushUtils.tokenTask = null;
    }
}
