/*
 * Retries a request after an IOException, making up to maxRetries extra attempts and waiting
 * longer before each one. A failure whose message is exactly "Canceled" ends the loop at once, and
 * the last exception is rethrown when no response was obtained.
 */
package com.example.dpnetword.interceptor;

import com.example.dpnetword.lifecycle.HttpLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

  private final String tag = RetryInterceptor.class.getSimpleName();

  int maxRetries;

  public RetryInterceptor(int max) {
    maxRetries = max;
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    if (chain == null) {
      throw new IOException("Chain is null");
    }
    // 获取当前请求
    Request request = chain.request();
    // 尝试请求
    Response response = null;
    int retryNum = 0;
    IOException exp = null;
    while (retryNum <= maxRetries) {
      try {
        if (retryNum != 0) {
          // 记录重试信息
          HttpLogger.logRetry(tag, request, retryNum, exp);
          try {
            // 等待时间随重试次数递增
            long waitMillis = (retryNum + 1) * 1000L;
            Thread.sleep(waitMillis);
          } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
          }
        }

        response = chain.proceed(request);
      } catch (IOException e) {
        exp = e;
        String message = e.getMessage();
        if (!"Canceled".equals(message)) {
          e.printStackTrace();
          retryNum++;
          continue;
        }
      }
      break;
    }

    // A negative maxRetries skips the loop entirely and leaves both values null, which leads to
    // the generic exception.
    if (response == null) {
      throw exp == null ? new IOException("Network failure") : exp;
    }

    return response;
  }
}
