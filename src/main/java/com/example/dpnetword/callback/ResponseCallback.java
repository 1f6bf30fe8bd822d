/*
 * Callback contract for an HTTP call: raw response, parsed success, error, cancellation and
 * finish.
 */
package com.example.dpnetword.callback;

import okhttp3.Response;

public interface ResponseCallback<T> {
  void onCancelled(Exception e);

  void onError(Throwable ex, boolean isOnCallback);

  void onFinished();

  void onSuccess(T result);
  void onResponse(Response response);
}
