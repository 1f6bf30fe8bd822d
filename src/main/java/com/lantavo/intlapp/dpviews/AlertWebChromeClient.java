/*
 * Sends every JavaScript alert, confirm, prompt and before-unload request from a WebView to one
 * native AlertDialog, built on the context given at construction. Each callback passes the page
 * message and URL to showAlertDialog and returns true, so the WebView waits for that dialog's
 * answer instead of showing its own. OK confirms the JsResult, and both the Cancel button and
 * cancelling the dialog cancel it. Load progress is also watched so the WebView is made visible
 * once a page finishes.
 */
package com.lantavo.intlapp.dpviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lantavo.intlapp.utils.language.LanguageUtils;

public class AlertWebChromeClient extends WebChromeClient {

    private Context context;

    public AlertWebChromeClient(Context context) {
        this.context = context;
    }

    /**
     * The URL becomes the dialog title, and button labels come from LanguageUtils by key. Each way
     * out (OK, Cancel, back or outside cancel) settles the result, because the page script stays
     * paused until it is settled.
     */
    protected void showAlertDialog(String message,
                                   String url, final JsResult result,
                                   Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(url);
        builder.setOnCancelListener(dialog -> result.cancel());
        builder.setPositiveButton(
                LanguageUtils.getString("UserCenter_ChangePass_Alert_OK"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        builder.setNegativeButton(
                LanguageUtils.getString("UserCenter_Alert_Cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        showAlertDialog(message, url, result, context);
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        showAlertDialog(message, url, result, context);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        showAlertDialog(message, url, result, context);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        showAlertDialog(message, url, result, context);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only 100 reveals the view; lower progress values leave its visibility as it is.
        if (newProgress == 100) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
