/*
 * Shows a toast through ToastUtils: flag 1 gives a long toast, and any other flag, including the
 * default 0, gives a short one.
 */
package com.lantavo.intlapp.dpviews;

import com.lantavo.intlapp.utils.ToastUtils;

public class ToastHelper {

    public static void showToast(String text) {
        showToast(text, 0);
    }

    public static void showToast(String text, int flag) {
        if(flag == 1) ToastUtils.showLong(text);
        else ToastUtils.showShort(text);
    }
}
