/*
 * Base callback for requests whose body is turned into a result of type T. The constructors gather
 * options in a Builder, store the context weakly and may show a loading dialog.
 * onResponse(Response) dismisses that dialog and passes the response to the inherited config
 * dispatcher. ResponseDispatcher reads the body, decodes it if enabled, logs it and calls
 * handleBody, and JsonCallback then parses T, reads the reply envelope and chooses onSuccess, a
 * toast, onExtra or onLoginRequired. Outcomes are posted to the main thread with postOnMain, and
 * onFinished is posted last.
 */
package com.example.dpnetword.callback;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.exception.DecodeException;
import com.lantavo.intlapp.utils.DecodeUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.SslUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.utils.TypeUtils;
import com.example.dpnetword.NetConfig;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.example.dpnetword.lifecycle.HttpLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.jetbrains.annotations.Nullable;

public abstract class HttpCallback<T> extends MiddleHttpCallBack<T> {

  private static final String LOG_TAG = "d";

  /**
   * Collects options for the HttpCallback constructor; by default the loading dialog is shown,
   * login check is off and the dialog style is -1.
   */
  public static class Builder {
    Context context;
    DialogControl dialogControl;

    boolean showLoading = true;
    boolean loginCheck = false;
    int dialogStyle = -1;

    public static Builder create(Context context) {
      return new Builder(context);
    }

    protected Builder(Context context) {
      this.context = context;
    }

    public Builder setDialogStyle(int dialogStyle) {
      this.dialogStyle = dialogStyle;
      return this;
    }

    public Builder setDialogControl(DialogControl dialogControl) {
      this.dialogControl = dialogControl;
      return this;
    }

    public Builder setLoginCheck(boolean loginCheck) {
      this.loginCheck = loginCheck;
      return this;
    }

    public Builder setShowLoading(boolean showLoading) {
      this.showLoading = showLoading;
      return this;
    }
  }

  public HttpCallback(Context context) {
    this(context, true);
  }

  public HttpCallback(Context context, boolean showLoading, boolean loginCheck) {
    this(context, showLoading, loginCheck, -1);
  }

  public HttpCallback(Context context, boolean showLoading) {
    this(context, showLoading, false);
  }

  public HttpCallback(Context context, boolean showLoading, boolean loginCheck, int dialogStyle) {
    this(Builder.create(context)
        .setShowLoading(showLoading)
        .setLoginCheck(loginCheck)
        .setDialogStyle(dialogStyle));
  }

  protected boolean showLoading = false;
  boolean loginCheck = false;
  private int dialogStyle;

  /**
   * Throws a RuntimeException at once when NetConfig has no provider. dialogStyle is set before
   * createDialog runs because the overriding createDialog reads it to decide whether the dialog
   * can be cancelled. A DialogControl passed in the builder is used instead of creating a dialog,
   * but it is still shown when showLoading is set.
   */
  public HttpCallback(Builder builder) {
    if (NetConfig.provider == null) {
      throw new RuntimeException(NetConfig.class.getSimpleName() + ".init is not called");
    }
    this.context = new WeakReference<Context>(builder.context);
    this.showLoading = builder.showLoading;
    this.loginCheck = builder.loginCheck;
    this.dialogStyle = builder.dialogStyle;
    this.handler = builder.dialogControl;
    if (showLoading) {
      if (handler == null) {
        Dialog dialog = createDialog(context.get());
        handler = new DialogWrapper(dialog);
      }
      showDialog();
    }
    // 4097 时不解密响应体
    if (dialogStyle == 4097) {
      decodeEnabled = false;
    }
  }

  /**
   * While this is null, notifyListeners does nothing.
   */
  List<ResultListener<T>> listeners;

  /**
   * Cleared only by the constructor when dialogStyle is 4097; ResponseDispatcher checks it before
   * decoding.
   */
  boolean decodeEnabled = true;

  /**
   * JsonCallback calls this with the raw body and the parsed value on the thread that runs
   * dispatch, before it posts the main-thread result callbacks.
   */
  public void notifyListeners(String origin, T decoded) {
    if (listeners != null) {
      for (ResultListener<T> listener : listeners) {
        listener.onValue(origin, decoded);
      }
    }
  }

  public interface ResultListener<T> {
    void onValue(String origin, T decoded);
  }

  /**
   * Resolves type argument 0 of HttpCallback from the generic superclass of subClass. For an
   * anonymous new HttpCallback<User>(ctx){} that superclass is HttpCallback<User>, so User is the
   * type expected. The log line reads getRequest(), so a request must already be set.
   */
  public Type resolveResultType(Class<?> subClass) {
    Type genericSuperClass = subClass.getGenericSuperclass();
    Type parameterizedType = TypeUtils.resolve(genericSuperClass, HttpCallback.class, 0);
    RequestParams requestParams = getRequest();
    LogUtils.debug(LOG_TAG, String.format("url{%s}, subClass{%s}, genericSuperClass{%s}, parameterizedType{%s}",
            requestParams.getUrl(), subClass, genericSuperClass, parameterizedType));

    return parameterizedType;
  }

  /**
   * Turns a raw Response into callback events. Subclasses supply handleBody and may override
   * decodeBody or the logging hooks.
   */
  abstract static class ResponseDispatcher extends BaseDispatcher {

    protected abstract <T> void handleBody(final HttpCallback<T> callback, String body);

    /**
     * Default decoding goes through DecodeUtils. A DecodeException falls into the generic catch in
     * dispatch and is reported through onException and onError.
     */
    protected String decodeBody(HttpCallback<?> callback, String body) throws DecodeException {
      body = DecodeUtils.decode(body);
      return body;
    }

    @Override
    <T> void dispatch(final HttpCallback<T> callback, Response response) {
      Request request = response.request();
      String url = request.url().toString();

      try {
        // OkHttp bodies can be read only once, so the body is read into a string here, and
        // decoding, logging and parsing all use this copy.
        String body = response.body().string();
        if (callback.decodeEnabled) {
          body = decodeBody(callback, body);
        }
        logResponse(response, body, callback);
        handleBody(callback, body);

      } catch (SocketException | StreamResetException se) {
        // Socket errors and HTTP/2 stream resets are treated as cancellation, so they reach
        // onCancelled instead of onError.
        LogUtils.warn(LOG_TAG, "request cancel:" + url);
        LogUtils.logThrowable(LOG_TAG, se);
        final IOException cancel = se;
        callback.postOnMain(new Runnable() {
          @Override
          public void run() {
            callback.onCancelled(cancel);
          }
        });
      } catch (Exception ex) {
        logError(request, ex);
        callback.postOnMain(new Runnable() {
          @Override
          public void run() {
            callback.onException(ex);
            callback.onError(ex, false);
          }
        });
      } finally {
        // Runs whichever branch was taken, so onFinished is posted after any task that handleBody
        // or the catches posted.
        callback.postOnMain(new Runnable() {
          @Override
          public void run() {
            callback.onFinished();
          }
        });
      }
    }

    protected <T> void logResponse(Response response, String body, HttpCallback<T> callback) {
      HttpLogger.logResponse(LOG_TAG, response, body, callback);
    }

    protected void logError(Request request, Exception ex) {
      HttpLogger.logError(LOG_TAG, request, ex);
    }
  }

  public abstract static class JsonCallback<P> extends ResponseDispatcher {

    /**
     * Reuses the parsed value when T is itself the envelope; otherwise it parses the body a second
     * time as a raw BaseResponseEntity. Either way the result can be null, and handleBody reports
     * that as an unparseable reply.
     */
    @Nullable
    private <T> BaseResponseEntity<?> parseEntity(String body, T decoded) {
      return decoded instanceof BaseResponseEntity ? (BaseResponseEntity) decoded :
          JSON.parseObject(body, BaseResponseEntity.class);
    }

    /**
     * Called after the success or failure handling whenever an envelope was read, with the
     * envelope cast to P without a check.
     */
    protected abstract void onResult(Context context, HttpCallback<?> callback, P response);

    protected abstract void onLoginRequired(Context context, HttpCallback<?> callback, String tag);

    @Override
    protected <T> void handleBody(final HttpCallback<T> callback, String body) {
      try {
        // Parse failures are caught below and reported through onError with the cause wrapped.
        // Unlike the catch in dispatch, this path does not call onException.
        T decoded = callback.parseBody(body);
        callback.notifyListeners(body, decoded);
        final BaseResponseEntity entity = parseEntity(body, decoded);

        callback.postOnMain(new Runnable() {
          @Override
          public void run() {
            if (entity != null) {
              String state = entity.getState();
              String note = entity.getNote();

              String tag = callback.getTag();
              Context context = callback.getContext();

              // With loginCheck on, only a state other than "11" that also has needLogin set goes
              // to a toast and onLoginRequired. Every other case goes to onSuccess, including a
              // state other than "11" without needLogin.
              if (callback.loginCheck) {
                boolean needLogin = entity.isNeedLogin();
                if (!"11".equals(state) && needLogin) {
                  callback.showToast(note);
                  onLoginRequired(context, callback, tag);
                } else {
                  callback.onSuccess(decoded);
                }
              } else {
                // With loginCheck off, any state other than "11" shows the note and passes it to
                // onExtra, with null turned into an empty string. It asks for login only when
                // needLogin is set, and onSuccess is skipped.
                if (!"11".equals(state)) {
                  callback.showToast(note);
                  callback.onExtra(body, note == null ? "" : note);
                  if (entity.isNeedLogin()) {
                    onLoginRequired(context, callback, tag);
                  }
                } else {
                  callback.onSuccess(decoded);
                }
              }
              onResult(context, callback, (P) entity);
            } else {
              callback.onError(new Throwable("Could not parse backend's return data"), false);
            }
          }
        });
      } catch (Exception e) {
        callback.postOnMain(new Runnable() {
          @Override
          public void run() {
            callback.onError(new Throwable(e), false);
          }
        });
      }
    }
  }

  /**
   * Common parent of response dispatchers; onResponse(Response) calls dispatch on the inherited
   * config.
   */
  public abstract static class BaseDispatcher {
    abstract <T> void dispatch(final HttpCallback<T> callback, Response response);
  }

  /**
   * Only logs. The dialog is dismissed earlier, by onResponse, onError or onCancelled.
   */
  @Override
  public void onFinished() {
    LogUtils.error(LOG_TAG, "onFinished");
  }

  @Override
  public void onCancelled(Exception exception) {
    this.dismissDialog();
    LogUtils.error(LOG_TAG, "onCancelled, caused by " + exception);
  }

  /**
   * Result, error, cancel and finish callbacks from the dispatchers reach the main thread through
   * here.
   */
  public void postOnMain(Runnable task) {
    ThreadUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        task.run();
      }
    });
  }

  /**
   * Receives the raw body and the note of a reply whose state is not "11" when loginCheck is off;
   * it is empty by default.
   */
  public void onExtra(String body, String note) {
  }

  /**
   * By default hands the result to onResponse(T), the form many callers override.
   */
  @Override
  public void onSuccess(T result) {
    onResponse(result);
  }

  /**
   * Receives the parsed result of a successful response; does nothing by default.
   */
  public void onResponse(T result) {
  }

  /**
   * Only an SSL handshake failure produces a toast, and an exception thrown while showing it is
   * printed and ignored.
   */
  protected void showError(Throwable ex){
    try {
      if (ex instanceof SSLHandshakeException) {
        ToastUtils.show(SslUtils.getHandshakeErrorMessage());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onError(Throwable ex, boolean isOnCallback) {
    this.dismissDialog();
    showError(ex);
  }

  public void onException(Exception ex) {
  }

  /**
   * Without a config dispatcher nothing is parsed, and no further callback is delivered for this
   * response, not even onFinished.
   */
  @Override
  public void onResponse(Response response) {
    this.dismissDialog();
    if (this.config != null) {
      this.config.dispatch(this, response);
    }
  }

  /**
   * Final, so subclasses cannot change this rule, and the constructor calls it after dialogStyle
   * is set. A LoadingDialog gets its own cancel flag instead of Dialog.setCancelable.
   */
  @Override
  @NonNull
  protected final Dialog createDialog(Context context) {
    Dialog dialog = super.createDialog(context);
    // 4098 时对话框不可取消
    boolean flag = dialogStyle != 4098;
    if (dialog instanceof LoadingDialog) {
      ((LoadingDialog) dialog).setCancelFlag(flag);
    } else {
      dialog.setCancelable(flag);
    }
    return dialog;
  }

  /**
   * The target type is resolved again from the runtime subclass on each call, and fastjson parses
   * every type other than String.
   */
  @SuppressWarnings("unchecked")
  public T parseBody(String body) {
    Type type = resolveResultType(getClass());
    // A String result is the body text itself.
    return type == String.class ? (T) body : JSON.parseObject(body, type);
  }

  public void showToast(String note) {
    if (!TextUtils.isEmpty(note)) {
      ToastUtils.show(note);
    }
  }

  public boolean isDecodeEnabled() {
    return decodeEnabled;
  }
}
