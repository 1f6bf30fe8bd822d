package com.lantavo.intlapp.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Input validation.
 */
public final class ValidationUtils {

    private ValidationUtils() {
    }

    /**
     * Whether the value is a well-formed email address.
     */
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }
}
