// Stand-in for lzyzsd's JsBridge (com.github.lzyzsd:jsbridge, not served here): a small working
// replacement with only the members the app uses.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client of a {@link BridgeWebView}: puts the page side of the bridge into each loaded page.
 * Subclasses call super.onPageFinished.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
