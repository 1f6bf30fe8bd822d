// Stand-in for lzyzsd's JsBridge (com.github.lzyzsd:jsbridge, not served here): a small working
// replacement with only the members the app uses.
package com.github.lzyzsd.jsbridge;

/**
 * Handles a message a page sent; the function answers the page.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
