package com.lantavo.intlapp.dpviews.dialogs;

import android.app.Dialog;

import androidx.fragment.app.FragmentManager;

import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * 弹框工具
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Dismisses the dialog if it is showing; null is ignored and failures are only logged.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.error("DialogUtils", e.getMessage());
            }
        }
    }

    /**
     * Shows the dialog unless it is null or already showing.
     */
    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static CloseDialogFragment showCloseDialog(FragmentManager fragmentManager, CloseDialogConfig config) {
        CloseDialogFragment fragment = CloseDialogFragment.create(config);
        fragment.show(fragmentManager, CloseDialogFragment.class.getSimpleName());
        return fragment;
    }

    /**
     * A one-button message dialog with the localized OK text.
     */
    public static CloseDialogFragment showMessageDialog(FragmentManager fragmentManager, String message, boolean cancellable) {
        return showCloseDialog(fragmentManager, new CloseDialogConfig.Builder()
                .content(message)
                .button(LanguageUtils.getString("Download_AlertOK"))
                .cancellable(cancellable)
                .build());
    }
}
