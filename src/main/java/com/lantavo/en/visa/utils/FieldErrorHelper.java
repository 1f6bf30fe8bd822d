package com.lantavo.en.visa.utils;

import android.view.View;
import android.widget.TextView;

import com.lantavo.en.visa.R;

/**
 * Error look of an input field: a red stroke on the field and the message in its error line
 * below, or the normal white background with the error line hidden.
 */
public class FieldErrorHelper {

    /**
     * With show set, the field gets the red stroke and errorView shows message; otherwise the
     * field gets the white background and errorView is hidden (message is then ignored).
     */
    public static void updateError(View field, TextView errorView, String message, boolean show) {
        if (show) {
            field.setBackgroundResource(R.drawable.coner_et_error_red_stroke);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(message);
        } else {
            field.setBackgroundResource(R.drawable.corner_bg_white);
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a field back to its normal look: hides its error line and gives strokeView (the field
     * itself or the box around it) the white background. The text is kept.
     */
    public static void restoreState(View field, TextView errorView, View strokeView) {
        errorView.setVisibility(View.GONE);
        strokeView.setBackgroundResource(R.drawable.corner_bg_white);
    }
}
