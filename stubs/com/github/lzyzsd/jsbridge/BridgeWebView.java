// Stand-in for lzyzsd's JsBridge (com.github.lzyzsd:jsbridge, not served here): a small working
// replacement with only the members the app uses. Pages call
// WebViewJavascriptBridge.send(data, responseCallback) as with the library; the messages reach
// the default handler, and its answer reaches responseCallback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView with a JavaScript bridge: messages a page sends go to the default handler.
 */
public class BridgeWebView extends WebView {
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /** The page side: defines WebViewJavascriptBridge and fires WebViewJavascriptBridgeReady. */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},uid=0;"
            + "function send(data,responseCallback){var message={data:data};"
            + "if(responseCallback){var id='cb_'+(uid++)+'_'+new Date().getTime();"
            + "callbacks[id]=responseCallback;message.callbackId=id;}"
            + NATIVE_NAME + ".send(JSON.stringify(message));}"
            + "function _handleMessageFromNative(json){var m=JSON.parse(json);"
            + "var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}}"
            + "window.WebViewJavascriptBridge={send:send,_handleMessageFromNative:_handleMessageFromNative};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeReceiver(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * Handles every message the page sends.
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** Runs on the main thread with one message from the page: {data, callbackId}. */
    void handleMessage(String json) {
        final String data;
        final String callbackId;
        try {
            JSONObject message = new JSONObject(json);
            data = message.optString("data", null);
            callbackId = message.optString("callbackId", null);
        } catch (JSONException e) {
            return;
        }
        if (defaultHandler == null) {
            return;
        }
        defaultHandler.handler(data, responseData -> {
            if (callbackId == null) {
                return;
            }
            try {
                JSONObject response = new JSONObject();
                response.put("responseId", callbackId);
                response.put("responseData", responseData);
                String script = "WebViewJavascriptBridge._handleMessageFromNative("
                        + JSONObject.quote(response.toString()) + ");";
                mainHandler.post(() -> evaluateJavascript(script, null));
            } catch (JSONException ignored) {
                // Both values are strings, so put cannot fail.
            }
        });
    }

    private class NativeReceiver {
        /** Called by the page's send on the bridge thread; the message is handled on the main thread. */
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(() -> handleMessage(json));
        }
    }
}
