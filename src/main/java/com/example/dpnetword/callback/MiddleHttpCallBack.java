/*
 * Abstract response callback that carries per-request state: tag, request params, a Cancelable, a
 * weakly held context, a dialog control and a start time, all filled in through the setters before
 * the response arrives. The constructor takes its dispatcher from NetConfig.provider's callback
 * factory, so that provider must be set before any callback is created. createDialog builds a
 * loading dialog whose cancel also cancels the request, while showDialog and dismissDialog post to
 * the UI thread through the dialog control. getContext falls back to the current activity, then
 * the app context, when the weak reference is empty.
 */
package com.example.dpnetword.callback;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.DialogProvider;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.NetConfig;
import com.example.dpnetword.RequestParams;

import java.lang.ref.WeakReference;

public abstract class MiddleHttpCallBack<T> implements ResponseCallback<T> {

    String tag;

    RequestParams request;

    Cancelable listener;

    /**
     * Held weakly so a pending request does not keep an activity alive; getContext refills it once
     * it is cleared.
     */
    WeakReference<Context> context;

    DialogControl handler;

    /**
     * HttpLogger computes elapsed time as System.nanoTime() minus this value, so it should be a
     * System.nanoTime() reading.
     */
    long startTime;

    HttpCallback.BaseDispatcher config;

    public MiddleHttpCallBack() {
        config = NetConfig.provider.getCallbackFactory();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void setListener(Cancelable listener) {
        this.listener = listener;
    }

    public void setRequest(RequestParams request) {
        this.request = request;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @NonNull
    protected Dialog createDialog(Context context) {
        Dialog dialog;
        // A context that implements DialogProvider supplies its own dialog; any other context gets
        // the shared LoadingDialog instance.
        if (context instanceof DialogProvider) {
            dialog = ((DialogProvider) context).providesDialog();
        } else {
            dialog = LoadingDialog.getInstance(context, null);
        }
        // Cancelling the dialog cancels the in-flight request through HttpClient, and the reason
        // text reads the URL, so request must be set before the dialog can be cancelled.
        dialog.setOnCancelListener(di -> {
            if (getListener() != null) {
                HttpClient.cancelRequest(getListener(), "Dialog Cancel, 关闭连接: " + request.getUrl());
            }
        });
        return dialog;
    }

    protected void dismissDialog() {
        if (handler != null) {
            // Dialogs must be touched on the main thread, so both dialog methods post there and do
            // nothing without a handler.
            ThreadUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.dismiss2();
                }
            });
        }
    }

    protected void showDialog() {
        if (handler != null) {
            ThreadUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.show2();
                }
            });
        }
    }

    public Cancelable getListener() {
        return listener;
    }

    public Context getContext() {
        // Refills the reference from ActivityStack's current context, or NetConfig.context if
        // there is none, and reuses that until it is collected.
        if (context == null || context.get() == null) {
            Context activity = ActivityStack.getInstance().currentContext();
            if (activity == null) activity = NetConfig.context;
            setContext(activity);
            LogUtils.d("MiddleHttpCallBack", "context is null, use context: " + activity);
        }
        return context.get();
    }

    public String getTag() {
        return tag;
    }

    public RequestParams getRequest() {
        return request;
    }

    public long getStartTime() {
        return startTime;
    }

}
