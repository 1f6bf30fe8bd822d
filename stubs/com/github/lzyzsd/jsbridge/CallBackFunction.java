// Stand-in for lzyzsd's JsBridge (com.github.lzyzsd:jsbridge, not served here): a small working
// replacement with only the members the app uses.
package com.github.lzyzsd.jsbridge;

/**
 * Sends an answer back to the page's callback of the message.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
