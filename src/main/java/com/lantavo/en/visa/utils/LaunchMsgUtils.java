/*
 * Decides whether to show a launch message: at most once per process through a static flag, and
 * otherwise by fetching the message from the given url and comparing it with the cached one. The
 * listener gets onMsgReady with the message to show, or onDismissed in every other outcome.
 * dismissLaunchMsg marks the cached message as not to be shown, so later checks skip that id until
 * a different one arrives.
 */
package com.lantavo.en.visa.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.cache.LaunchMsgCache;
import com.lantavo.en.visa.net.entity.LaunchMsgEntity;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

public class LaunchMsgUtils {
    /**
     * Static, so it lasts for the life of the process and is shared by every instance.
     */
    private static boolean shownThisSession;

    static boolean setShownThisSession(boolean shown) {
        return shownThisSession = shown;
    }

    public void dismissLaunchMsg() {
        LaunchMsgEntity launchMsg = LaunchMsgCache.getLaunchMsg();
        // Clearing show on the cached copy is what makes the next check skip the same message id.
        launchMsg.setShow(false);
        LaunchMsgCache.saveLaunchMsg(launchMsg);
    }

    public void openWebPage(Activity activity, String url) {
        WebViewActivity.start(activity, url);
    }

    public void checkLaunchMsg(Context context, String url, LaunchMsgListener listener) {
        // 启动页信息不重复弹窗
        if (shownThisSession) {
            listener.onDismissed();
            return;
        }
        HttpClient.post(
                new RequestParams(url), new HttpCallback<String>(context, false) {
                    @Override
                    public void onExtra(String resp, String err) {
                        super.onExtra(resp, err);
                        listener.onDismissed();
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        super.onError(e, isOnCallback);
                        listener.onDismissed();
                    }

                    @Override
                    public void onSuccess(String resp) {
                        LaunchMsgEntity msg = JSON.parseObject(resp, LaunchMsgEntity.class);
                        LaunchMsgEntity oldMsg = LaunchMsgCache.getLaunchMsg();
                        // 后台接口配置开启 尚未提示 或者 有新的启动页信息
                        if (msg != null && !TextUtils.isEmpty(msg.getContent()) && (oldMsg == null || !oldMsg.getId().equals(msg.getId()) || oldMsg.isShow())) {
                            // Cached with show true, so the message keeps qualifying on later
                            // launches until dismissLaunchMsg clears the flag.
                            msg.setShow(true);
                            LaunchMsgCache.saveLaunchMsg(msg);
                            listener.onMsgReady(msg);
                            // The flag is set only here, so failed or skipped checks do not stop a
                            // later check in the same session.
                            setShownThisSession(true);
                        } else {
                            listener.onDismissed();
                        }
                    }
                });
    }

    public interface LaunchMsgListener {
        void onMsgReady(LaunchMsgEntity msg);

        void onDismissed();
    }
}
