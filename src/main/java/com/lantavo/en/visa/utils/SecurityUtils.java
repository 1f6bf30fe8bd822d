/*
 * Process-wide singleton for device and app integrity checks plus WebView cleanup. When the
 * persisted check_sign flag allows it, checkRootAndSign moves to a worker thread. There it either
 * shows a blocking error dialog on a rooted device or posts the hash from SignHashUtils to the
 * signature-check endpoint, with a SignatureCallbackAdapter holding this instance as the callback.
 * The error dialog closes the top activity on any button. The cleanup half clears cookies, the
 * WebView cache and the WebView database files and directories under the application context.
 */
package com.lantavo.en.visa.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.FileUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.RootUtils;
import com.lantavo.intlapp.utils.SignHashUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class SecurityUtils {

    private static final SecurityUtils INSTANCE = new SecurityUtils();

    private SecurityUtils() {
    }

    public static SecurityUtils getInstance() {
        return INSTANCE;
    }

    /**
     * onSuccess gets the hash the server returns through the extra channel; onFailure covers both
     * errors and plain successful responses.
     */
    public interface ResultCallback {
        void onSuccess(String responseHash);

        void onFailure();
    }

    /**
     * 带上签名hash发送校验请求
     */
    public Cancelable fetchWithHash(Context context, String url, ResultCallback callback) {
        // Sends the local hash as the hash parameter and returns the Cancelable from HttpClient,
        // so callers can abort the request.
        SignHashUtils utils = new SignHashUtils(context);
        RequestParams requestParams = new RequestParams(url);
        requestParams.putParam("hash", utils.getHash());
        return HttpClient.post(
                requestParams,
                new HttpCallback<String>(context, false) {
                    @Override
                    public void onExtra(String income, String hashCode) {
                        super.onExtra(income, hashCode);
                        callback.onSuccess(hashCode);
                    }

                    @Override
                    public void onError(Throwable error, boolean showToast) {
                        super.onError(error, showToast);
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        callback.onFailure();
                    }

                    @Override
                    public void showToast(String showMsg) {
                        // 不弹提示
                    }
                }
        );
    }

    /**
     * Shows nothing unless the top activity is a BaseActivity, since that activity's support
     * fragment manager hosts the dialog. The dialog cannot be cancelled, and any button dismisses
     * it and finishes the top activity; the optional long-click listener goes on the confirm
     * button only.
     */
    void showErrorDialog(String msg, String confirmLabel, View.OnLongClickListener onLongClickListener) {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity instanceof BaseActivity) {

            DialogCommon
                    .newInstance()
                    .setDialogCancelable(false)
                    .setViewCreateListener(new ApacViewCreateListener() {
                        @Override
                        public void onViewCreated(@Nullable Window window, @NotNull View customView, TextView tvTitle, TextView tvContent, Button btnPrimary, Button btnSecondary, ConstraintLayout baseView) {
                            super.onViewCreated(window, customView, tvTitle, tvContent, btnPrimary, btnSecondary, baseView);

                            applyNoTitleStyle();
                            applyOnlyPositiveButtonStyle();

                            tvContent.setText(msg);
                            btnSecondary.setText(confirmLabel);

                            if (onLongClickListener != null) {
                                btnSecondary.setOnLongClickListener(onLongClickListener);
                            }

                        }
                    })
                    .setOnButtonClickListener((dialog, buttonType) -> {
                        dialog.dismiss();
                        ActivityStack.getInstance().finishTop();
                    })
                    .show(((BaseActivity) topActivity).getSupportFragmentManager(), DialogCommon.class.getSimpleName());
        }
    }

    public void checkRootAndSign(Context context) {
        // The flag defaults to true when nothing is stored. It is switched off through
        // MmkvEncodeTimer right after the work is queued, not after the check completes.
        if (MMKVManager.decodeBool("check_sign", true)) {
            // On the worker thread, a rooted device goes straight to the error dialog and never
            // reaches the network; other devices send the signature request.
            ThreadUtils.execute(() -> {
                // 1 root设备不再网络交互，直接提示
                if (SecurityUtils.getInstance().isRootDevice()) {
                    showErrorDialog(
                            LanguageUtils.getString("Security_is_root_device_dialog_tips"),
                            LanguageUtils.getString("Security_error_dialog_btn"),
                            null);
                } else {
                    // 2 校验签名
                    SecurityUtils.getInstance()
                            .fetchWithHash(context, ApiUrls.SIGNATURE_CHECK_URL, new SignatureCallbackAdapter(SecurityUtils.this));
                }
            });
            MmkvEncodeTimer.timedEncode("check_sign", false);
        }
    }

    //------------------------cookie和缓存的清理--------------------->>>

    /**
     * 清除WebView的缓存
     */
    public void clearWebView(WebView mWebView) {
        LogUtils.e("SecurityUtils", "移除WebView的缓存");

        // Detaches the chrome client and turns off JavaScript before clearing the cache, including
        // disk files, then removes the shared on-disk data.
        mWebView.setWebChromeClient(null);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearCache(true);

        // 本地清理
        clearWebViewData();
    }

    public void clearCookies() {
        LogUtils.e("SecurityUtils", "移除cookie");
        // Below API 21, CookieSyncManager must be created before CookieManager is used.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(MyApplication.instance);
        }
        //清除cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    /**
     * 清除WebView的所有缓存信息
     */
    public void clearWebViewData() {
        LogUtils.e("SecurityUtils", "清理WebView缓存数据库");

        // Database deletion failures are only printed, so the directory cleanup below still runs.
        try {
            MyApplication.instance.deleteDatabase("webview.db");
            MyApplication.instance.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File fileDirectory = new File(MyApplication.instance.getDir("webview", Context.MODE_PRIVATE).getAbsolutePath());
        LogUtils.e("SecurityUtils", "appCacheDir path=" + fileDirectory.getAbsolutePath());

        // Two locations are cleared: the webviewCache folder in the cache dir, and the private
        // directory that getDir returns for "webview". Either one is skipped if missing.
        File webCacheDirectory = new File(MyApplication.instance.getCacheDir().getAbsolutePath() + "/webviewCache");
        LogUtils.e("SecurityUtils", "webviewCacheDir path=" + webCacheDirectory.getAbsolutePath());

        if (webCacheDirectory.exists()) {
            deleteRecursively(webCacheDirectory);
        }
        if (fileDirectory.exists()) {
            deleteRecursively(fileDirectory);
        }
    }

    /**
     * 递归删除 文件夹
     */
    private void deleteRecursively(java.io.File fileOrDirectory) {
        // Works depth-first. A file is deleted directly; a directory first has each child deleted
        // recursively and is then deleted itself once empty. A missing path is only logged.
        LogUtils.e("SecurityUtils", "delete file path=" + fileOrDirectory.getAbsolutePath());
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                FileUtils.delete(fileOrDirectory);
            } else if (fileOrDirectory.isDirectory()) {
                for (java.io.File child : fileOrDirectory.listFiles()) {
                    deleteRecursively(child);
                }
            }
            FileUtils.delete(fileOrDirectory);
        } else {
            LogUtils.e("SecurityUtils", "delete file no exists " + fileOrDirectory.getAbsolutePath());
        }
    }

    //------------------------cookie和缓存的清理 <<<--------------------------

    public boolean isRootDevice() {
        // Delegates to RootUtils; checkRootAndSign calls it on the worker thread.
        return RootUtils.isRooted();
    }

}
