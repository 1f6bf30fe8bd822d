/*
 * Static entry points that wrap a RequestParams and a callback in a RequestTask, build an
 * OkHttpRequest from it and start it at once, returning the Cancelable handle. The method string
 * passed here (GET, POST or DOWNLOAD) decides how OkHttpRequest builds the request. cancelRequest
 * cancels a handle only when it has neither finished nor been cancelled.
 */
package com.example.dpnetword;

import com.lantavo.intlapp.utils.LogUtils;
import com.example.dpnetword.callback.FileDownloadCallback;
import com.example.dpnetword.callback.HttpCallback;

import java.io.File;

public class HttpClient {

    public static <T> Cancelable get(RequestParams params, HttpCallback<T> callback) {
        // GET passes an empty action, so the callback's tag is empty.
        return new RequestTask("", "GET", params, callback).newCall().execute();
    }

    /**
     * 文件下载
     *
     * @param params   请求参数
     * @param saveFile 文件存储路径
     */
    public static Cancelable download(RequestParams params, boolean needSsl, File saveFile, FileDownloadCallback callback) {
        // retry defaults to false, which also turns off common parameters for the download.
        return download(params, needSsl, false, saveFile, callback);
    }

    public static Cancelable download(RequestParams params, boolean needSsl, boolean retry, File saveFile, FileDownloadCallback callback) {
        // Resume is switched off, so OkHttpRequest sends a Range of bytes=0- whatever is already
        // on disk.
        params.setAutoResume(false);
        // The retry flag is stored as needCommon; when it is false, RequestTask does not attach
        // the configured provider to these params.
        params.setNeedCommon(retry);
        // OkHttpRequest reads this path to decide the Range header.
        params.setSaveFilePath(saveFile.getAbsolutePath());

        return new RequestTask("", "DOWNLOAD", params, callback).newCall().execute();
    }

    public static <T> Cancelable post(String action, RequestParams params, HttpCallback<T> callback) {
        return new RequestTask(action, "POST", params, callback).newCall().execute();
    }

    public static <T> Cancelable post(RequestParams params, HttpCallback<T> callback) {
        // A null action becomes the callback's tag.
        return post(null, params, callback);
    }

    /**
     * Same as {@link #post(RequestParams, HttpCallback)}: the form the app's screens call.
     */
    public static <T> Cancelable request(RequestParams params, HttpCallback<T> callback) {
        return post(params, callback);
    }

    /**
     * Same as {@link #post(RequestParams, HttpCallback)}.
     */
    public static <T> Cancelable sendRequest(RequestParams params, HttpCallback<T> callback) {
        return post(params, callback);
    }

    /**
     * Same as {@link #cancelRequest(Cancelable, String)}; a null handle is ignored.
     */
    public static void cancel(Cancelable cancelable, String tag) {
        cancelRequest(cancelable, tag);
    }

    public static void cancelRequest(Cancelable cancelable, String tag) {
        if (cancelable != null) {
            // Checked in this order: a finished request is only logged, then an already cancelled
            // one, and cancel runs only when neither applies.
            if (cancelable.isExecuted()) {
                LogUtils.info("MyHttpClient", "Request was executed finished: " + cancelable + ", ignore to cancel it.");
            } else if (cancelable.isCancelled()) {
                LogUtils.info("MyHttpClient", "Request was cancelled: " + cancelable + ", ignore to cancel it.");
            } else {
                cancelable.cancel();
                LogUtils.info("MyHttpClient", String.format("%s : cancelled request: %s", tag, cancelable));
            }
        }
    }
}
