/*
 * A CloseDialogFragment preset with the localized service-unavailable message and an OK button,
 * stored as its arguments in the constructor. onDismiss runs the superclass handling first and
 * then calls an optional dismiss listener.
 */
package com.lantavo.intlapp.dpviews.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * 网络异常弹框
 * <p>
 * The "service unavailable" message with one OK button; the dismiss listener hears every way it
 * closes.
 */
public class NetErrorDialog extends CloseDialogFragment {
    /**
     * A plain field, not kept in the arguments, so a re-created instance has no listener until it
     * is set again.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public NetErrorDialog() {
        Bundle arguments = new Bundle();
        // Built in the no-argument constructor, so each instance, including one the framework
        // re-creates, carries the same config.
        arguments.putSerializable("config", new CloseDialogConfig.Builder()
                .content(LanguageUtils.getString("Gobal_alert_unavailable"))
                .button(LanguageUtils.getString("Download_AlertOK"))
                .build());
        setArguments(arguments);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The superclass handling runs before the listener is told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
