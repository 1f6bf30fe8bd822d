/*
 * Prepares a request before it runs: gives the callback the params and the action as its tag,
 * attaches the configured provider when common parameters are wanted, and creates the
 * OkHttpRequest that executes it.
 */
package com.example.dpnetword;

import com.example.dpnetword.callback.MiddleHttpCallBack;

public class RequestTask {
    RequestParams params;
    MiddleHttpCallBack<?> callback;
    String httpMethod;

    public RequestTask(String action, String httpMethod, RequestParams params, MiddleHttpCallBack<?> callback) {
        callback.setRequest(params);
        callback.setTag(action);
        if (params.isNeedCommon()) {
            // Overwrites any provider already set on the params, and needs NetConfig.provider to
            // be set.
            params.setSslProvider(NetConfig.provider.getSslProvider());
        }

        this.httpMethod = httpMethod;
        this.params = params;
        this.callback = callback;
    }

    public RequestCall newCall() {
        return new OkHttpRequest(httpMethod, params, callback);
    }
}
