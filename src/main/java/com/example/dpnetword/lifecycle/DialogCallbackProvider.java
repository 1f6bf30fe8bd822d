/*
 * Request-params provider that also builds an SslUtils.Config from given RequestParams.
 */
package com.example.dpnetword.lifecycle;

import com.lantavo.intlapp.utils.SslUtils;
import com.example.dpnetword.RequestParams;

public interface DialogCallbackProvider extends RequestParamsProvider {
    SslUtils.Config createDialogCallback(RequestParams params);
}
