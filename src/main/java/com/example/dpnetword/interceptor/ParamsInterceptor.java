/*
 * OkHttp interceptor that merges the provider's common parameters and headers into each outgoing
 * request. GET requests get them as query parameters. POST bodies get them according to the body
 * type: as form fields, as multipart parts, or for JSON either in the URL or in a JSON body built
 * by the RequestParams given at construction. Common headers are then appended for every method.
 */
package com.example.dpnetword.interceptor;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import com.example.dpnetword.OkHttpRequest;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.lifecycle.RequestParamsProvider;
import com.example.dpnetword.orther.body.UrlEncodedBodyBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 公共参数拦截
 */
public class ParamsInterceptor implements Interceptor {

  /**
   * Used for every request through this interceptor. Its flags choose the POST encoding, and its
   * JSON store builds JSON bodies.
   */
  RequestParams requestConfig;
  RequestParamsProvider commonParams;

  public ParamsInterceptor(RequestParamsProvider commonParams, RequestParams requestConfig) {
    this.commonParams = commonParams;
    this.requestConfig = requestConfig;
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {

    Request request = chain.request();
    String method = request.method();

    // Entries from the request are put into this returned map itself.
    Map<String, String> params = commonParams.getParams();

    Request.Builder modifiedBuilder = request.newBuilder();

    // Methods other than GET and POST keep their URL and body and only receive the headers.
    if ("GET".equals(method)) {
      HttpUrl originalUrl = request.url();
      String string = originalUrl.toString();
      // The query is cut off at the first '?' and rebuilt, so that common parameters can take
      // precedence.
      int i = string.indexOf("?");
      HttpUrl url = originalUrl;
      //先清除原链接参数
      if (i != -1) {
        url = HttpUrl.get(originalUrl.toString().substring(0, i));
      }
      HttpUrl.Builder builder = url.newBuilder();

      for (int index = 0; index < originalUrl.querySize(); index++) {
        String name = originalUrl.queryParameterName(index);
        String value = originalUrl.queryParameterValue(index);
        // A common parameter wins over a query parameter with the same name, and only the first
        // occurrence of a repeated name is kept: ?lang=en&page=2 with common lang=zh gives lang=zh
        // and page=2.
        if (!params.containsKey(name)) {
          params.put(name, value);
        }
      }
      for (Map.Entry<String, String> entry : params.entrySet()) {
        builder.addQueryParameter(entry.getKey(), entry.getValue());
      }
      HttpUrl modifiedUrl = builder.build();
      modifiedBuilder.url(modifiedUrl);

    } else if ("POST".equals(method)) {
      RequestBody originalBody = request.body();
      RequestBody newBody = originalBody;
      if (originalBody instanceof FormBody) {//application/x-www-form-urlencoded
        FormBody formBody = (FormBody) originalBody;
        for (int index = 0; index < formBody.size(); index++) {
          // The opposite precedence holds here: a form field overwrites a common parameter with
          // the same name.
          params.put(formBody.name(index), formBody.value(index));
        }

        // When retry is allowed a standard FormBody is built; otherwise UrlEncodedBodyBuilder
        // keeps the original content type.
        if (requestConfig.isAllowRetry()) {
          FormBody.Builder builder = new FormBody.Builder();
          for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
              value = "";
            }
            builder.add(entry.getKey(), value);
          }
          newBody = builder.build();
        } else {
          UrlEncodedBodyBuilder builder = new UrlEncodedBodyBuilder();
          builder.contentType(originalBody.contentType());
          for (String key : params.keySet()) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
              value = "";
            }
            builder.add(key, value);
          }
          newBody = builder.build();
        }


      } else if (originalBody instanceof MultipartBody) {//multipart/form-data
        MultipartBody multipartBody = (MultipartBody) originalBody;

        // The original parts are copied unchanged and each common parameter is added as a
        // form-data part, so a name that is already in a part appears twice.
        MultipartBody.Builder builder = new MultipartBody.Builder();

        for (MultipartBody.Part part : multipartBody.parts()) {
          builder.addPart(part);
        }

        //添加自定义参数
        for (String key : params.keySet()) {
          String value = params.get(key);
          if (TextUtils.isEmpty(value)) {
            value = "";
          }
          builder.addFormDataPart(key, value);
        }

        newBody = builder.build();

      } else if (ObjectsCompat.equals(originalBody.contentType(), OkHttpRequest.JSON_TYPE)) {

        // Only a body whose content type equals JSON_TYPE reaches this point; any other POST body
        // is sent unchanged. In this mode the JSON body is left as it is and the common parameters
        // are appended to the URL.
        if (requestConfig.isResumeSupported()) {
          HttpUrl originalUrl = request.url();
          HttpUrl.Builder modifiedUrl = originalUrl.newBuilder();

          Set<String> queryNames = params.keySet();
          for (String header : queryNames) {
            String value = params.get(header);
            modifiedUrl.addQueryParameter(header, value);
          }
          modifiedBuilder.url(modifiedUrl.build());
        } else {
          //通过json自带的公共参数
          HttpUrl originalUrl = request.url();
          // Otherwise the URL query parameters and then the common parameters are written into the
          // JSON of requestConfig, and the body is rebuilt from it; the URL keeps its query.
          Set<String> queryNames = originalUrl.queryParameterNames();
          for (String queryName : queryNames) {
            if (!TextUtils.isEmpty(queryName)) {
              requestConfig.putJson(queryName, originalUrl.queryParameter(queryName));
            }
          }
          Set<String> paramKeys = params.keySet();
          for (String key : paramKeys) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
              value = "";
            }
            requestConfig.putJson(key, value);
          }
          newBody = RequestBody.Companion.create(requestConfig.getBody(), OkHttpRequest.JSON_TYPE);
        }
      }
      // Sets the method to POST again with either the rebuilt body or the original one.
      modifiedBuilder.post(newBody);
    }

    // 增加请求头
    Map<String, String> headers = commonParams.getHeaders();
    // Headers.Builder.add appends, so a common header whose name is already on the request is sent
    // alongside the existing header.
    Headers.Builder mapBuilder = request.headers().newBuilder();
    if (headers != null && headers.size() > 0) {
      for (String header : headers.keySet()) {
        String value = headers.get(header);
        if (TextUtils.isEmpty(value)) {
          value = "";
        }
        mapBuilder.add(header, value);
      }
    }
    modifiedBuilder.headers(mapBuilder.build());

    return chain.proceed(modifiedBuilder.build());
  }
}
