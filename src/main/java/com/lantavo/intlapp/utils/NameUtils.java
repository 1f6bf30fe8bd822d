package com.lantavo.intlapp.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Names safe to use in storage keys and file names.
 */
public final class NameUtils {

    private NameUtils() {
    }

    /**
     * URL-encodes the name as UTF-8, so any character outside letters, digits and "._-*" is
     * escaped.
     */
    public static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
