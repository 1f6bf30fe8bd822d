/*
 * Mutable holder of everything one request needs: URL, form or query parameters, raw or JSON body,
 * headers, timeouts, retry count, download path and flags. Callers fill it before HttpClient
 * starts the request. RequestTask and HttpClient may set more fields, and OkHttpRequest reads it
 * while building the call. A JSON object built with setBody or putJson takes priority over the
 * stored body text whenever the body is read.
 */
package com.example.dpnetword;

import android.util.ArrayMap;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dpnetword.lifecycle.RequestParamsProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;

/**
 * 网络请求参数
 */
public class RequestParams {

    //请求地址
    private final String url;
    //请求文件保存路径
    private String saveFilePath;
    //连接超时时间
    private long connectTimeout = 15 * 1000;
    //读取超时时间
    private long readTimeout = 15 * 1000;
    //请求体
    private String bodyContent;
    /**
     * When this equals the JSON type, a POST is sent as JSON even with no body; it is also the
     * type of every file part.
     */
    private MediaType mediaType;
    //请求参数
    private Map<String, Object> params;
    //请求头
    Map<String, String> headers;
    //拦截器
    SparseArray<LinkedList<Interceptor>> interceptors;
    //是否允许重试
    private boolean allowRetry;
    //请求是否是多部分
    private boolean multipart;
    //是否支持断点续传
    private boolean autoResume;
    //是否添加通用参数
    private boolean needCommon = true;
    //请求参数拦截器
    private RequestParamsProvider sslProvider;
    //请求失败重试次数
    private int retryCount = 3;
    //服务器是否支持续传
    private boolean resumeSupported = true;
    /**
     * The class has no setter for this flag, so it stays true and OkHttpRequest applies any SSL
     * config a DialogCallbackProvider returns.
     */
    private boolean openCertPining = true;
    //Json类型的请求参数
    private JSONObject jsonObject;

    public RequestParams(String url) {
        this.url = url;
        // Only the parameter map is created here; headers and interceptors stay null unless
        // package code assigns them.
        params = new ArrayMap<>();
    }

    public String getBody() {
        // Once a JSON object exists, it overwrites the stored text on every read. For example,
        // setBody("{\"a\":1}") followed by putJson("b", 2) reads back as an object holding both a
        // and b.
        if (jsonObject != null) {
            this.bodyContent = jsonObject.toJSONString();
        }

        return this.bodyContent;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSslProvider(RequestParamsProvider sslProvider) {
        this.sslProvider = sslProvider;
    }

    /**
     * JSON-object text is parsed into jsonObject, so later putJson calls extend it and getBody
     * returns the combined object. Any other text is kept as it is.
     */
    public void setBody(String body) {
        this.bodyContent = body;
        try {
            // Text that is not a JSON object throws, which leaves jsonObject null, so getBody
            // returns the text unchanged.
            this.jsonObject = JSON.parseObject(body);
        } catch (RuntimeException e) {
            this.jsonObject = null;
        }
    }

    public void putJson(String key, Object value) {
        // Created lazily, so putJson on its own gives a non-empty body and turns a POST into a
        // JSON POST.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        jsonObject.put(key, value);
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void putParam(String key, Object value) {
        // An existing key is replaced, including a file list built by addFile.
        params.put(key, value);
    }

    /**
     * Same as {@link #putParam(String, Object)}.
     */
    public void addParam(String key, Object value) {
        putParam(key, value);
    }

    /**
     * Same as {@link #putParam(String, Object)}.
     */
    public void addParameter(String key, Object value) {
        putParam(key, value);
    }

    /**
     * Adds a file part under the key; files added under one key are all kept, in order, and each
     * is sent as its own part. Only a multipart request sends them.
     */
    @SuppressWarnings("unchecked")
    public void addFile(String key, File file) {
        // Example: addFile("f", a) then addFile("f", b) stores [a, b]. A single File already under
        // the key, e.g. from putParam, becomes the first item; any other earlier value is dropped.
        Object old = params.get(key);
        List<File> files;
        if (old instanceof List) {
            files = (List<File>) old;
        } else {
            files = new ArrayList<>();
            if (old instanceof File) {
                files.add((File) old);
            }
        }
        files.add(file);
        // An existing list is changed in place and stored back under the same key.
        params.put(key, files);
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public Map<String, String> getHeaders() {
        // Null unless package code assigns the field.
        return headers;
    }

    public void setNeedCommon(boolean needCommon) {
        this.needCommon = needCommon;
    }

    public SparseArray<LinkedList<Interceptor>> getInterceptors() {
        return interceptors;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public RequestParamsProvider getSslProvider() {
        return sslProvider;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public boolean isNeedCommon() {
        return needCommon;
    }

    public boolean isOpenCertPining() {
        return openCertPining;
    }

    public boolean isResumeSupported() {
        return resumeSupported;
    }

    @Override
    public String toString() {
        // bodyContent is shown as last stored, so it reflects putJson changes only after getBody
        // has run.
        return "RequestParams{" +
                "mBodyContent='" + bodyContent + '\'' +
                ", mConnectTimeout=" + connectTimeout +
                ", mReadTimeout=" + readTimeout +
                ", mUrl='" + url + '\'' +
                ", mParams=" + params +
                ", mMultipart=" + multipart +
                ", isNeedCommon=" + needCommon +
                ", mParamsUtil=" + sslProvider +
                ", mAutoResume=" + autoResume +
                ", retryCount=" + retryCount +
                ", mJsonObject=" + jsonObject +
                ", headers=" + headers +
                ", mInterceptors=" + interceptors +
                ", openCertPining=" + openCertPining +
                ", mSaveFilePath='" + saveFilePath + '\'' +
                '}';
    }
}
