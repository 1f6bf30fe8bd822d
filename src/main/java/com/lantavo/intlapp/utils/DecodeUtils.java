package com.lantavo.intlapp.utils;

import android.util.Base64;

import com.lantavo.intlapp.exception.DecodeException;

import java.nio.charset.StandardCharsets;

/**
 * Decodes response bodies. A body is either plain JSON (an object or array), passed on as it is,
 * or the Base64 form of the UTF-8 JSON text, which is decoded. Anything else is refused.
 */
public final class DecodeUtils {

    private DecodeUtils() {
    }

    /**
     * @return the JSON text of the body
     * @throws DecodeException when the body is null, not JSON, or Base64 that does not hold JSON
     */
    public static String decode(String body) throws DecodeException {
        if (body == null) {
            throw new DecodeException("body is null");
        }
        if (isJson(body)) {
            return body;
        }
        String decoded;
        try {
            decoded = new String(Base64.decode(body.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new DecodeException("body is neither JSON nor Base64", e);
        }
        if (!isJson(decoded)) {
            throw new DecodeException("decoded body is not JSON");
        }
        return decoded;
    }

    private static boolean isJson(String text) {
        String trimmed = text.trim();
        return (trimmed.startsWith("{") && trimmed.endsWith("}"))
                || (trimmed.startsWith("[") && trimmed.endsWith("]"));
    }
}
