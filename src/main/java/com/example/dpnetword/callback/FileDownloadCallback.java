/*
 * Handles the response of a file download request. It checks the status code, works out the full
 * file size and passes the body stream to DownloadManager, or it reports an error or a file that
 * is already complete. The constructor can create and show a loading dialog, and onFinished
 * dismisses it. Result callbacks from onResponse are posted to the main thread through
 * ThreadUtils, and the finally block posts onFinished last, whichever branch ran.
 */
package com.example.dpnetword.callback;

import android.app.Dialog;
import android.content.Context;

import com.bumptech.glide.load.HttpException;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.SslUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import com.example.dpnetword.DownloadInfo;
import com.example.dpnetword.download.DownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileDownloadCallback extends MiddleHttpCallBack<File> {
  /**
   * The context is held weakly. A dialog is created with the base createDialog and wrapped only
   * when no handler is set yet, and then it is shown.
   */
  public FileDownloadCallback(Context context, boolean showDialog) {
    this.showLoading = showDialog;
    this.context = new WeakReference<>(context);
    if (showLoading) {
      if (handler == null) {
        Dialog dialog = createDialog(this.context.get());
        this.handler = new DialogWrapper(dialog);
      }
      this.showDialog();
    }
  }

  private boolean showLoading = false;

  /**
   * onPrepare and onProgress are empty hooks for subclasses, and this class itself never calls
   * them.
   */
  public void onPrepare() {
  }

  public void onProgress(long totalSize, long downloaded, boolean forceDisplay) {
  }

  public abstract void onSuccess(File result);

  @Override
  public void onCancelled(Exception ex) {
  }

  @Override
  public void onFinished() {
    this.dismissDialog();
  }

  /**
   * Only logs the error and shows a toast for SSL handshake failures. It neither dismisses the
   * dialog nor passes the error on, and any exception raised while doing so is printed and
   * swallowed.
   */
  @Override
  public void onError(final Throwable ex, boolean isOnCallback) {
    try {
      LogUtils.error("HttpDownloadCallBack", "failed 下载失败:" + ex.getMessage());
      if (ex instanceof SSLHandshakeException) {
        ToastUtils.show(SslUtils.getHandshakeErrorMessage());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResponse(final Response response) {
    try {
      final Request request = response.request();
      final String url = request.url().toString();
      final int code = response.code();
      final DownloadInfo info = new DownloadInfo();
      info.url = url;
      // The save path comes from the request held by the base class, not from the response.
      info.file = new File(this.request.getSaveFilePath());
      ResponseBody body = response.body();
      LogUtils.error("HttpDownloadCallBack", "请求url:" + this.request.getUrl() + "\nhead:" + response.request().headers());
      // OkHttp returns -1 here when the length is unknown, and that value then flows into
      // totalSize.
      info.totalSize = body.contentLength();//总大小
      LogUtils.error("HttpDownloadCallBack", "code:" + code);
      if (code >= 200 && code < 299) {
        if (info.file.exists()) {
          // A 206 partial response on a resumable request carries only the remaining bytes, so the
          // part already on disk is added: 400 saved bytes plus a 600-byte body gives a total of
          // 1000. Any other success code starts over by deleting the old file.
          if (code == 206 && this.request.isAutoResume()) {
            info.totalSize = (info.totalSize + info.file.length());
          } else {
            if (info.file.delete()) {
              LogUtils.error("HttpDownloadCallBack", "不支持断点下载，删除以前的文件");
            }
          }
        }
        LogUtils.error("HttpDownloadCallBack", "内存文件大小:" + info.file.length() + "      总大小:" + info.totalSize);
        DownloadManager downloadManager = DownloadManager.getInstance();
        // Registers this callback for this info with the manager before the stream is handed over.
        downloadManager.addCallback(info, this);
        // DownloadManager counts progress and success against total.
        info.total = info.totalSize;
        downloadManager.download(body.byteStream(), info);
      } else {
        // A 416 is taken to mean nothing is left to fetch. If the saved file exists it is
        // delivered as the result, and otherwise a FileNotFoundException is reported.
        if (code == 416) {//当前文件的长度不可用
          final File file = new File(this.request.getSaveFilePath());
          if (!file.exists()) {
            ThreadUtils.runOnMainThread(new Runnable() {

              @Override
              public void run() {
                FileDownloadCallback.this.onError(new FileNotFoundException("no find " + file.getAbsolutePath() + ":" + url), false);
              }
            });
          } else {
            ThreadUtils.runOnMainThread(new Runnable() {
              @Override
              public void run() {
                LogUtils.error("HttpDownloadCallBack", "success 下载成功:" + url);
                FileDownloadCallback.this.onSuccess(info.file);
              }
            });
          }
        } else {
          ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
              FileDownloadCallback.this.onError(new HttpException("http error " + code + ":" + url, code), false);
            }
          });
        }
      }
    } catch (final Exception error1) {
      LogUtils.logThrowable("HttpDownloadCallBack", error1);
      ThreadUtils.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          FileDownloadCallback.this.onError(error1, false);
        }
      });
    } finally {
      // Runs on every path, including right after the download call returns, so the loading dialog
      // is dismissed once that call has finished.
      ThreadUtils.runOnMainThread(new Runnable() {

        @Override
        public void run() {
          FileDownloadCallback.this.onFinished();
        }
      });
    }

  }

}
