/*
 * Turns a RequestParams and a method string into an OkHttp call and runs it asynchronously.
 * execute copies a shared base client and applies timeouts, optional certificate pinning, and the
 * parameter, retry and configured interceptors. It then builds a POST, GET or DOWNLOAD request
 * from the params and headers. The call is bound to the callback's context through
 * LifecycleBinder, and the returned handle is given to the callback. OkHttp's result marks the
 * handle executed before it is passed on: failures are posted through ThreadUtils, while responses
 * go straight to the callback on OkHttp's thread.
 */
package com.example.dpnetword;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.SslUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.example.dpnetword.callback.MiddleHttpCallBack;
import com.example.dpnetword.interceptor.ParamsInterceptor;
import com.example.dpnetword.interceptor.RetryInterceptor;
import com.example.dpnetword.lifecycle.DialogCallbackProvider;
import com.example.dpnetword.lifecycle.HttpLogger;
import com.example.dpnetword.lifecycle.LifecycleBinder;
import com.example.dpnetword.lifecycle.RequestParamsProvider;
import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Okhttp网络请求默认实现类
 */
public class OkHttpRequest implements RequestCall {
    private static final String TAG = "i";
    /**
     * Media type used for every raw-body POST, whatever media type the params hold.
     */
    public static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * One base client shared by all requests and built lazily. Each request derives its own
     * builder from it, so per-request timeouts and interceptors stay off the shared instance.
     */
    private static OkHttpClient client;
    MiddleHttpCallBack<?> callback;
    String method;
    RequestParams params;

    public OkHttpRequest(String method, RequestParams params, MiddleHttpCallBack<?> callback) {
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    @NonNull
    private static synchronized OkHttpClient getClient(String url) {
        if (client == null) {
            try {
                // A failure to update the security provider is only printed, and the client is
                // built anyway.
                ProviderInstaller.installIfNeeded(NetConfig.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            SslUtils.SslConfig configInfo = SslUtils.getSslConfig(NetConfig.context, url);
            if (configInfo != null) {
                clientBuilder.sslSocketFactory(configInfo.sslContext.getSocketFactory(), configInfo.trustManager);
            }
            client = clientBuilder.build();
        }
        return client;
    }

    /**
     * Adds each non-null entry to the given builder, whose runtime type picks the target: form
     * field, query parameter or multipart part. Files and file lists are added only to a multipart
     * builder. Values that are not a String, Number, File or List are dropped.
     */
    private void addParams(Map<String, Object> params, Object requestBody) {

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value instanceof File) {
                if (requestBody instanceof MultipartBody.Builder) {
                    MediaType mediaType;
                    // The params' media type, when set, applies to every file part; otherwise
                    // multipart/form-data is used.
                    if (this.params.getMediaType() != null) {
                        mediaType = this.params.getMediaType();
                    } else {
                        mediaType = MultipartBody.FORM;
                    }
                    RequestBody fileBody = RequestBody.create(mediaType, (File) value);
                    ((MultipartBody.Builder) requestBody).addFormDataPart(key, ((File) value).getName(), fileBody);
                }
            } else if (value instanceof List) {
                // Files added with RequestParams.addFile: one part each, in order, under the key.
                if (requestBody instanceof MultipartBody.Builder) {
                    MediaType mediaType = this.params.getMediaType() != null ? this.params.getMediaType() : MultipartBody.FORM;
                    for (Object item : (List<?>) value) {
                        if (item instanceof File) {
                            RequestBody fileBody = RequestBody.create(mediaType, (File) item);
                            ((MultipartBody.Builder) requestBody).addFormDataPart(key, ((File) item).getName(), fileBody);
                        }
                    }
                }
            } else if (value instanceof String || value instanceof Number) {
                // A Number is sent as its string form, e.g. 42 becomes "42".
                if (value instanceof Number) {
                    value = value + "";
                }
                if (requestBody instanceof FormBody.Builder) {
                    ((FormBody.Builder) requestBody).add(key, (String) value);
                } else if (requestBody instanceof HttpUrl.Builder) {
                    ((HttpUrl.Builder) requestBody).addQueryParameter(key, (String) value);
                } else if (requestBody instanceof MultipartBody.Builder) {
                    ((MultipartBody.Builder) requestBody).addFormDataPart(key, (String) value);
                }
            }
        }
    }

    /**
     * Walks the sparse array by index; each key is the interceptor type of its list.
     */
    private void addInterceptors(OkHttpClient.Builder clientBuilder, SparseArray<LinkedList<Interceptor>> interceptors) {
        if (CollectionUtils.isEmpty(interceptors)) {
            return;
        }
        for (int i = 0; i < interceptors.size(); i++) {
            int type = interceptors.keyAt(i);
            LinkedList<Interceptor> interceptorList = interceptors.valueAt(i);

            if (!CollectionUtils.isEmpty(interceptorList)) {
                for (Interceptor interceptor : interceptorList) {
                    // 类型0的拦截器插到列表最前面
                    if (type == 0) {
                        // Inserting at index 0 puts the interceptor at the head, so a type-0 list
                        // [A, B] ends up as B, A ahead of everything already added.
                        clientBuilder.interceptors().add(type, interceptor);
                    } else {
                        clientBuilder.addInterceptor(interceptor);
                    }
                }
            }
        }
    }

    @Override
    public Cancelable execute() {
        OkHttpClient.Builder clientBuilder = getClient(params.getUrl()).newBuilder();
        // Both timeouts use the larger of the two values, e.g. connect 15000 ms and read 30000 ms
        // give 30000 ms for each.
        long connectTimeOut = Math.max(params.getConnectTimeout(), params.getReadTimeout());
        clientBuilder.connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(connectTimeOut, TimeUnit.MILLISECONDS);

        RequestParamsProvider sslProvider = params.getSslProvider();
        if (sslProvider != null) {
            // Only a DialogCallbackProvider can replace the SSL factory, and only when pinning is
            // on in the params. Any provider still gets a ParamsInterceptor.
            if (sslProvider instanceof DialogCallbackProvider) {
                SslUtils.SslConfig configInfo = ((DialogCallbackProvider) sslProvider).createDialogCallback(params);
                if (configInfo != null) {
                    if (params.isOpenCertPining()) {
                        LogUtils.debug(TAG, "replace sslSocketFactory: " + configInfo);
                        clientBuilder.sslSocketFactory(configInfo.sslContext.getSocketFactory(), configInfo.trustManager);
                    } else {
                        LogUtils.info(TAG, "url: " + params.getUrl() + " 忽略cert pining...");
                    }
                } else {
                    LogUtils.debug(TAG, "请求 " + params + "ssl认证配置为null, 忽略cert pining");
                }

            }

            // Added before the retry interceptor; type-0 configured interceptors are later
            // inserted ahead of both.
            clientBuilder.addInterceptor(new ParamsInterceptor(sslProvider, params));
        }

        //重试拦截
        int retryCount = params.getRetryCount();
        if (retryCount > 0) {
            clientBuilder.addInterceptor(new RetryInterceptor(retryCount));
        }
        //添加拦截
        addInterceptors(clientBuilder, NetConfig.provider.getInterceptors());
        addInterceptors(clientBuilder, params.getInterceptors());

        Request.Builder requestBuilder = new Request.Builder();
        // The local name shadows the field: from here `params` is the parameter map and
        // `this.params` is the RequestParams.
        Map<String, Object> params = this.params.getParams();
        String url = this.params.getUrl();

        if (method.equals("POST")) {
            RequestBody requestBody;
            String body = this.params.getBody();
            // A non-empty body, or a JSON media type even with no body, sends the body (or an
            // empty string) as JSON, and the map parameters move into the URL query.
            if (!TextUtils.isEmpty(body) || androidx.core.util.ObjectsCompat.equals(JSON_TYPE, this.params.getMediaType())) {
                if (TextUtils.isEmpty(body)) {
                    body = "";
                }
                MediaType mediaType = JSON_TYPE;
                if (mediaType != null) {
                    requestBuilder.post(RequestBody.create(mediaType, body));
                }
                requestBody = RequestBody.create(mediaType, body);
                //填充Url参数
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                addParams(params, urlBuilder);
                url = urlBuilder.build().toString();
            } else {
                // Otherwise the map becomes a url-encoded form, or a multipart body when the
                // params ask for it; files are sent only in the multipart case.
                if (!this.params.isMultipart()) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    addParams(params, formBuilder);
                    requestBody = formBuilder.build();
                } else {
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                    addParams(params, multipartBuilder);
                    requestBody = multipartBuilder.build();
                }
            }
            // A form or multipart POST uses the URL exactly as given, with no query parameters
            // added.
            requestBuilder.url(url);
            requestBuilder.post(requestBody);
        } else if (method.equals("GET")) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            addParams(params, urlBuilder);
            requestBuilder.url(urlBuilder.build());
        } else if (method.equals("DOWNLOAD")) {
            // The Range starts at the saved file's length only when resume is on and the file has
            // bytes: a 2048-byte file gives bytes=2048-, anything else gives bytes=0-. The request
            // stays a GET, which is the builder's default.
            StringBuilder Range = new StringBuilder();
            Range.append("bytes=");
            File saveFile = new File(this.params.getSaveFilePath());
            if (saveFile.exists() && this.params.isAutoResume()) {
                long contentLength = saveFile.length();
                if (contentLength > 0) {
                    Range.append(contentLength);
                } else {
                    Range.append("0");
                }
            } else {
                Range.append("0");
            }
            Range.append("-");
            requestBuilder.header("Range", Range.toString());
            requestBuilder.url(url);
        }

        Map<String, String> headers = this.params.getHeaders();
        // addHeader appends, so a header named here that was already set above, such as Range, is
        // sent with an extra value.
        if (!CollectionUtils.isEmpty(headers)) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = requestBuilder.build();
        // Taken before enqueue and handed to the callback together with the response.
        final long startTime = System.nanoTime();
        Call call = clientBuilder.build().newCall(request);
        //绑定请求生命周期
        final OkHttpCancelable cancelable = LifecycleBinder.bindRequest(callback.getContext(), call, this.params.getUrl());

        // The callback holds the handle while the call runs; both outcomes clear it again.
        callback.setListener(cancelable);
        //实际执行请求，并通过回调通知请求结果
        call.enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Marked executed first, so HttpClient.cancelRequest ignores this handle from here
                // on.
                cancelable.setExecuted(true);
                callback.setListener(null);

                Request request = call.request();
                HttpLogger.logException(TAG, request, e);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A failure whose message is "Canceled" is reported as a cancellation
                            // and any other as an error; onFinished runs in both cases.
                            if ("Canceled".equals(e.getMessage())) {
                                callback.onCancelled(e);
                            } else {
                                callback.onError(e, false);
                            }
                        } finally {
                            callback.onFinished();
                        }
                    }
                });

                LifecycleBinder.trackRequest(callback.getContext(), call);
            }


            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                cancelable.setExecuted(true);
                callback.setListener(null);

                callback.setStartTime(startTime);
                // The response is handed over on OkHttp's callback thread and is not posted
                // through ThreadUtils.
                callback.onResponse(response);

                LifecycleBinder.trackRequest(callback.getContext(), call);
            }
        });
        LogUtils.debug(TAG, "newCall: " + call);
        // Returned before the call completes; the executed flag flips later in a callback.
        return cancelable;
    }
}
