package com.lantavo.intlapp.utils.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantavo.intlapp.utils.LogUtils;

/**
 * Screen on, screen off and user present receiver: logs each broadcast it gets.
 */
public class EventTracker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LogUtils.log("EventTracker", "屏幕点亮");
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LogUtils.log("EventTracker", "屏幕关闭");
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            LogUtils.log("EventTracker", "用户解锁");
        }
    }
}
