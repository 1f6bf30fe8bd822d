/*
 * Base HTTP callback that adds an optional onSuccess hook and error-time handling on top of
 * HttpCallback; every constructor just forwards its arguments to the matching superclass
 * constructor.
 */
package com.lantavo.en.visa.request;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lantavo.en.visa.utils.NavigationUtils;
import com.example.dpnetword.callback.HttpCallback;

public abstract class LoadingCallback<T> extends HttpCallback<T> {

    public LoadingCallback(Context context) {
        super(context);
    }

    public LoadingCallback(Context context, boolean showLoading) {
        super(context, showLoading);
    }

    public LoadingCallback(Context context, boolean showLoading, boolean loginCheck) {
        super(context, showLoading, loginCheck);
    }

    public LoadingCallback(Context context, boolean showLoading, boolean loginCheck, int dialogStyle) {
        super(context, showLoading, loginCheck, dialogStyle);
    }

    public LoadingCallback(Builder builder) {
        super(builder);
    }

    public void onSuccess(T result, String msg) {

    }

    @Override
    public void onExtra(String msg, String result) {
        super.onExtra(msg, result);
        // Runs after the superclass call: the first string is parsed into T with parseBody, and
        // the second is passed on as onSuccess's message argument.
        onSuccess(parseBody(msg), result);
    }

    @Override
    public void onError(Throwable error, boolean isOnCallbackError) {
        super.onError(error, isOnCallbackError);
        // Acts only when the request was created with showLoading and shouldDismissLoading returns
        // true (its default). A context that is not a FragmentActivity, such as an application
        // context, has no support FragmentManager, so this step is skipped for it.
        if (showLoading && shouldDismissLoading(error, isOnCallbackError)) {
            if (getContext() instanceof FragmentActivity) {
                hideLoading(((FragmentActivity) getContext()).getSupportFragmentManager());
            }
        }
    }

    public boolean shouldDismissLoading(Throwable error, boolean isOnCallbackError) {
        return  true;
    }

    protected void hideLoading(FragmentManager fragmentManager) {
        NavigationUtils.showNetworkError(fragmentManager);
    }
}
