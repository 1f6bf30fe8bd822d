package com.example.dpnetword.orther.body;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds an application/x-www-form-urlencoded body ("k1=v1&k2=v2", UTF-8) in insertion order,
 * under a content type the caller may set.
 */
public class UrlEncodedBodyBuilder {

    private static final MediaType FORM_TYPE = MediaType.get("application/x-www-form-urlencoded");

    private final StringBuilder content = new StringBuilder();

    private MediaType contentType = FORM_TYPE;

    /**
     * A null type keeps application/x-www-form-urlencoded.
     */
    public UrlEncodedBodyBuilder contentType(MediaType contentType) {
        if (contentType != null) {
            this.contentType = contentType;
        }
        return this;
    }

    public UrlEncodedBodyBuilder add(String name, String value) {
        if (content.length() > 0) {
            content.append('&');
        }
        content.append(encode(name)).append('=').append(encode(value));
        return this;
    }

    public RequestBody build() {
        return RequestBody.create(content.toString(), contentType);
    }

    private static String encode(String text) {
        try {
            // URLEncoder writes a space as '+', which form decoding reads back as a space.
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
