/*
 * Static helpers that turn OkHttp requests and responses into log text, plus a user agent string.
 * describeRequest builds the shared request summary of headers and, for POST, the body; every log
 * method embeds it alongside the URL, network type or elapsed time. Timing relies on a start value
 * taken from System.nanoTime(), read back from the callback.
 */
package com.example.dpnetword.lifecycle;

import android.text.TextUtils;

import com.lantavo.intlapp.utils.AppVersionUtils;
import com.lantavo.intlapp.utils.IOUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.example.dpnetword.NetConfig;
import com.example.dpnetword.callback.HttpCallback;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class HttpLogger {

    /**
     * Produces "appName/versionName(Android, OS osVersion)" from NetConfig.context and the OS
     * version.
     */
    public static String getUserAgent() {
        return String.format("%s/%s(%s, %s %s)",
                AppVersionUtils.getAppName(NetConfig.context),
                AppVersionUtils.getVersionName(NetConfig.context),
                "Android",
                "OS",
                AppVersionUtils.getOsVersion());
    }

    /**
     * startNs must come from System.nanoTime(); 3500 ms gives " 3500ms" plus the slow marker,
     * while exactly 3000 ms gets no marker.
     */
    private static String elapsedText(long startNs) {
        final long nowNs = System.nanoTime() - startNs;
        final long tookMs = TimeUnit.NANOSECONDS.toMillis(nowNs);
        String text = " " + tookMs + "ms";
        if (tookMs > 3000) {
            text += " [较慢]";
        }
        return text;
    }

    /**
     * Headers come first when present; GET adds only a newline, POST copies the body into a buffer
     * to read it, and other methods add nothing beyond headers.
     */
    public static StringBuffer describeRequest(Request req) {
        StringBuffer resp = new StringBuffer();
        String headers = req.headers().toString().trim();
        if (!TextUtils.isEmpty(headers)) {
            resp.append('\n');
            resp.append("请求头: ");
            resp.append(headers);
        }
        Buffer bodyBuffer = null;
        try {
            bodyBuffer = new Buffer();
            String method = req.method();
            Charset charset = null;
            switch (method) {
                case "GET":
                    resp.append('\n');
                    break;
                case "POST":
                    RequestBody body = req.body();
                    body.writeTo(bodyBuffer);
                    charset = StandardCharsets.UTF_8;
                    MediaType mediaType = body.contentType();
                    if (mediaType != null) {
                        // The charset defaults to UTF-8 when the body has no content type or the
                        // type names no charset.
                        charset = mediaType.charset(StandardCharsets.UTF_8);
                    }
                    if (mediaType != null) {
                        resp.append("\n");
                        resp.append("MediaType: ");
                        resp.append(mediaType);
                    }
                    resp.append('\n');
                    String content = bodyBuffer.readString(charset);
                    if (!TextUtils.isEmpty(content)) {
                        resp.append("参数: ");
                        resp.append(content);
                        resp.append('\n');
                    }
                    break;
            }
            // Long summaries are cut to their first 1000 characters, which can end mid-body.
            if (resp.length() > 1000) {
                resp.setLength(1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IOUtils.closeQuietly(bodyBuffer);
        }
        return resp;
    }

    /**
     * Two layouts: with a non-empty summary it is placed between the URL and the elapsed time
     * together with the network type; otherwise both are left out. The encryption label depends on
     * callback.isDecodeEnabled(), and callback must be non-null.
     */
    public static void logResponse(String tag, Response response, String content, HttpCallback<?> callback) {
        final Request req = response.request();
        String method = req.method();
        StringBuffer reqParams = describeRequest(req);
        if (!TextUtils.isEmpty(reqParams)) {
            LogUtils.e(tag, String.format("%n[Context : %s%n请求方式 :%s%n请求URL :%s%s耗时(%s):%s%n结果(%s) :%s%n",
                    (callback.getContext() + "]"),
                    method, req.url().toString(), reqParams, NetWorkUtils.getNetworkType(),
                    elapsedText(callback.getStartTime()),
                    callback.isDecodeEnabled() ? "加密" : "不加密",
                    content));
        } else {
            LogUtils.e(tag, String.format("%n[Context : %s%n请求方式 :%s%n请求URL :%s%n耗时:%s%n结果(%s) :%s%n",
                    (callback.getContext() + "]"),
                    method,
                    req.url().toString(),
                    elapsedText(callback.getStartTime()),
                    callback.isDecodeEnabled() ? "加密" : "不加密",
                    content));
        }
    }


    public static void logRetry(String tag, Request req, int tryCount, IOException ex) {
        HttpUrl uri = req.url();
        StringBuffer reqParams = describeRequest(req);
        // The retry count, URL, request summary and exception are joined into a single message.
        LogUtils.e(tag, "重试次数:" + tryCount + "\n" + uri + reqParams + ex);
    }

    /**
     * Logs through LogUtils.error and uses only the exception message, whereas logException logs
     * through LogUtils.e with the exception's toString, which includes its class name.
     */
    public static void logError(String tag, Request req, Exception ex) {
        StringBuffer bodyBuffer = describeRequest(req);
        LogUtils.error(tag, String.format("%n请求URL :%s%s错误 :%s%n网络 :%s",
                req.url().toString(),
                bodyBuffer,
                ex.getMessage(),
                NetWorkUtils.getNetworkType()));
    }

    public static void logException(String tag, Request req, Exception ex) {
        StringBuffer bodyBuffer = describeRequest(req);
        LogUtils.e(tag, String.format("%n请求URL :%s%s异常 :%s%n网络 :%s",
                req.url().toString(),
                bodyBuffer,
                ex,
                NetWorkUtils.getNetworkType()));
    }
}
