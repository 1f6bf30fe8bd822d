/*
 * JSON response callback that acts on the optional action block carried by a server response. A
 * "web" action opens the given URL in WebViewActivity and passes along the close flag, and a
 * "logout" action logs the user out. Any other action type, or a response with no action, is
 * ignored.
 */
package com.lantavo.en.visa.request;

import android.content.Context;
import android.text.TextUtils;

import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.entity.Constants;
import com.lantavo.en.visa.utils.LoginUtils;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.entity.BaseResponseEntity;

@SuppressWarnings("WeakerAccess")
public class ActionResponseCallback extends HttpCallback.JsonCallback<BaseResponseEntity<?>> {

    private void openWebPage(Context context, String url, boolean shouldClosePage) {
        WebViewActivity.start(context, url, shouldClosePage);
    }

    @Override
    protected void onResult(Context context, HttpCallback<?> callback, BaseResponseEntity<?> result) {
        BaseResponseEntity.ActionInfo actionInfo = result.getAction();

        if (actionInfo == null) {
            return;
        }

        String type = actionInfo.getType();
        String url = actionInfo.getUrl();
        boolean shouldClosePage = actionInfo.isClose();

        // web页
        if ("web".equals(type)) {
            openWebPage(context, url, shouldClosePage);
        } // 退出登录
        else if (Constants.LOGOUT.equals(type)) {
            LoginUtils.logout(context);
        }
    }

    @Override
    protected void onLoginRequired(Context context, HttpCallback<?> callback, String msg) {
        // TextUtils.isEmpty treats both null and "" as empty, so an empty message is replaced by
        // the "logout" constant before redirecting.
        LoginUtils.logoutAndRedirect(context, TextUtils.isEmpty(msg)? Constants.LOGOUT : msg);
    }

}
