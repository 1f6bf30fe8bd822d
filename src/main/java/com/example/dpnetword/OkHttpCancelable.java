/*
 * Cancelable that wraps one OkHttp Call. cancel and isCancelled go to the call, and the executed
 * flag is set from outside by the request's callbacks. Equality and hash follow the call's
 * identity, so two handles over one call count as the same map key.
 */
package com.example.dpnetword;

import androidx.annotation.Nullable;

import okhttp3.Call;

/**
 * Okhttp取消请求实现类
 */

public class OkHttpCancelable implements Cancelable {

    Call call;

    /**
     * False until OkHttpRequest's response or failure callback sets it.
     */
    private boolean executed;

    public OkHttpCancelable(Call call) {
        this.call = call;
    }

    public void setExecuted(boolean executed) {
        this.executed = executed;
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof OkHttpCancelable) {
            return call == ((OkHttpCancelable) obj).call;
        }
        // Any other object falls back to identity equality.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return call.hashCode();
    }

    @Override
    public boolean isCancelled() {
        return call.isCanceled();
    }

    @Override
    public String toString() {
        return "OkHttpCancelable{" +
                "mCall=" + call.request() +
                '}';
    }
}
