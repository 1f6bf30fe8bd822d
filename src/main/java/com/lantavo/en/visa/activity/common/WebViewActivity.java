/*
 * Loads a URL in a pooled WebView and reacts to page events and JavaScript bridge messages. start
 * stores url, from and isClose in the extras. init reads isClose to choose the animation, initView
 * attaches the WebView and its clients, and initData starts the load. A progress dialog is shown
 * whenever a page starts or a link is followed and dismissed when it finishes or fails SSL. Bridge
 * messages can hand off to RegisterBenefitsActivity or close the screen, optionally returning the
 * raw message.
 */
package com.lantavo.en.visa.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.user.RegisterBenefitsActivity;
import com.lantavo.en.visa.net.entity.WebBridgeDataEntity;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.en.visa.utils.SecurityUtils;
import com.lantavo.intlapp.dpviews.AlertWebChromeClient;
import com.lantavo.intlapp.dpviews.LollipopFixedWebView;
import com.lantavo.intlapp.dpviews.WebViewPool;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.DialogUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.dpviews.utils.anim.ActivityAnim;
import com.lantavo.intlapp.dpviews.utils.anim.AnimUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;

/**
 * 加载外部网页
 *
 */
public class WebViewActivity extends BaseActivity {

    public static final String VISA_REG = "visaReg";
    public final static String VISA_ADD_CARD = "visaAddCard";
    /**
     * A page title that is empty or matches one of these hides the title bar instead of showing
     * the text.
     */
    private static final String[] ignoredTitles = new String[]{"lantavo_no_title", "Lantavo"};
    /**
     * Values of the "from" extra for which a returnHTML "0" message sends the raw bridge data back
     * as the result.
     */
    private static final String[] returnToActivities = new String[]{"LoungeOrderDetailActivity"};
    private LollipopFixedWebView webView;
    private String sourceFrom;
    /**
     * From the "isClose" extra: selects the slide-from-bottom animation and the close icon for the
     * back button.
     */
    private boolean closeOnFinish;

    private void updateTitle(WebView view) {
        String title = view.getTitle();
        LogUtils.e(TAG, "------>title = " + title);
        // CollectionUtils.indexOf returns -1 when the title is not in the ignore list.
        if (TextUtils.isEmpty(title) || CollectionUtils.indexOf(ignoredTitles, title) != -1) {
            setTitleLayoutVisible(false);
        } else {
            setTitleLayoutVisible(true);
            mTvTitle.setText(title);
            DensityUtils.adjustTextSize(mTvTitle);
        }
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new com.github.lzyzsd.jsbridge.BridgeWebViewClient(webView) {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                DialogUtils.dismiss(mProgressDialog);
                updateTitle(webView);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                LogUtils.e(TAG, "onPageStarted");
                // A URL ending in "closeWin" is not shown; the screen finishes with RESULT_OK
                // instead.
                if (url.endsWith("closeWin")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showProgressDialog2();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                LogUtils.e(TAG, "onReceivedError,errorCode=" + errorCode + "failingUrl=" + failingUrl);
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
                String errorMessage;
                int errorCode = error.getPrimaryError();
                switch (errorCode) {
                    case SslError.SSL_EXPIRED:
                        errorMessage = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        errorMessage = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        errorMessage = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        errorMessage = "The certificate authority is not trusted.";
                        break;
                    default:
                        errorMessage = "SSL Certificate error.";
                        break;
                }
                LogUtils.e(TAG, "onReceivedSslError," + errorMessage + " url=" + error.getUrl());
                DialogUtils.dismiss(mProgressDialog);
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                //加载处理中...dialog
                LogUtils.e(TAG, "shouldOverrideUrlLoading =" + url);
                // Shows the progress dialog before the bridge client decides on the URL;
                // onPageFinished dismisses it.
                showProgressDialog2();
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }

    private void setupChromeClient() {
        webView.setWebChromeClient(new AlertWebChromeClient(this) {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtils.e(TAG, "------->Web Title = " + title);
                updateTitle(view);
                super.onReceivedTitle(view, title);
            }
        });
    }

    private void setupJsBridge() {
        webView.setDefaultHandler(new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                LogUtils.e(TAG, "------>data = " + data);
                try {
                    WebBridgeDataEntity entity = JSON.parseObject(data, WebBridgeDataEntity.class);
                    String returnHTML = entity.getReturnHTML();
                    String type = entity.getType();
                    String key = entity.getKey();
                    // type and key must both be non-empty to route. Otherwise only returnHTML "0"
                    // is acted on.
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(key)) {
                        switch (type) {
                            case VISA_REG:
                                // For visaReg, the WebView steps back one page, if it has one,
                                // before routing on.
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                }
                                RegisterBenefitsActivity.routeAfterBenefits(WebViewActivity.this, key, VISA_REG);
                                break;
                            case VISA_ADD_CARD:
                                RegisterBenefitsActivity.routeAfterBenefits(WebViewActivity.this, key, VISA_ADD_CARD);
                                break;
                            default:
                                // Unknown types with a key are ignored.
                                break;
                        }
                    } else {
                        if ("0".equals(returnHTML)) {
                            // Only callers listed in returnToActivities get RESULT_OK with the raw
                            // message in "data"; any other caller just sees the screen finish.
                            if (CollectionUtils.indexOf(returnToActivities, sourceFrom) != -1) {
                                Intent intent = new Intent();
                                intent.putExtra("data", data);
                                setResult(RESULT_OK, intent);
                            }
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initWebView() {
        setupWebViewClient();
        setupChromeClient();
        setupJsBridge();
    }

    /**
     * providesDialog must run first so that mProgressDialog exists. The dialog then gets a timeout
     * and a 10000 ms delay before it is shown.
     */
    private void showProgressDialog2() {
        providesDialog();
        mProgressDialog.setTimeoutEnabled(true);
        mProgressDialog.setDelayMillis(10000L);
        mProgressDialog.show();
    }

    @Override
    protected void init() {
        // Read before super.init() so that the flag is already set while the base initialization
        // runs.
        closeOnFinish = getIntent().getBooleanExtra("isClose", false);
        super.init();
    }

    @Override
    protected ActivityAnim getActivityAnim() {
        // Screens opened with isClose slide in from the bottom; others use the base animation.
        if (closeOnFinish) {
            return AnimUtils.slideFromBottom();
        }
        return super.getActivityAnim();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        sourceFrom = getIntent().getStringExtra("from");
        String url = getIntent().getStringExtra("url");
        // Swaps the back icon for a close icon when the screen was opened with isClose.
        if (closeOnFinish) {
            mBtnBack.setImageResource(R.drawable.btn_close_white);
        }
        showProgressDialog2();
        LogUtils.i(TAG, "load url:" + url);
        webView.loadUrl(url);
    }

    @Override
    protected void initView() {
        // The WebView comes from WebViewPool rather than the layout and is inserted at index 0,
        // below the container's other children.
        webView = WebViewPool.getInstance().obtainWebView(this);
        FrameLayout webViewContainer = findViewById(R.id.fl_webview);
        webViewContainer.addView(webView, 0);
        initWebView();
    }

    @Override
    public void onClick(View v) {
        // Steps back through the page history first and finishes only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the WebView through SecurityUtils, dismisses any open dialog, then drops the
        // reference.
        SecurityUtils.getInstance().clearWebView(webView);
        DialogUtils.dismiss(mProgressDialog);
        if (webView != null) {
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed when the page history can go back. Otherwise the screen
        // finishes and the event still goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按下的如果是BACK
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void start(Context context, String url) {
        // Defaults: isClose false and no "from" value.
        start(context, url, false);
    }

    public static void start(Context context, String url, boolean isClose) {
        start(context, url, null, isClose);
    }

    public static void start(Context context, String url, String from, boolean isClose) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("from", from);
        bundle.putBoolean("isClose", isClose);
        ActivityNavigator.start(context, WebViewActivity.class, bundle);
    }
}
