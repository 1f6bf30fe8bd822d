package com.example.dpnetword.callback.loading;

import android.content.Context;

import com.example.dpnetword.callback.HttpCallback;

/**
 * Callback options (showLoading, loginCheck, dialogStyle, dialogControl) handed to a callback's
 * builder constructor.
 */
public class LoadingConfig extends HttpCallback.Builder {

    public static LoadingConfig create(Context context) {
        return new LoadingConfig(context);
    }

    protected LoadingConfig(Context context) {
        super(context);
    }
}
