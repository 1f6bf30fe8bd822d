package com.lantavo.intlapp.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings of the app's web views.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /**
     * Enables JavaScript and DOM storage, fits pages to the view and keeps file access off.
     */
    public static void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
}
