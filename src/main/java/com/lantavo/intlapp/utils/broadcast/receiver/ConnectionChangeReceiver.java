/*
 * Listens for connectivity broadcasts and turns them into EventBus messages. It posts
 * "msg_internet_connected" when a Wi-Fi or mobile network comes up. When the changed network is
 * not connected, NetWorkUtils decides between "internet_disconnected" and
 * "msg_internet_connected". Each message carries a short network label, and the Wi-Fi state
 * actions it also receives are ignored.
 */
package com.lantavo.intlapp.utils.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;

/**
 * 网络连接广播改变接收器（观察者）
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * Type 0 (mobile) gives the subtype name, type 1 (Wi-Fi) gives "WIFI", and any other type or a
     * null info gives an empty string.
     */
    private String describeNetwork(NetworkInfo networkinfo) {
        if (null != networkinfo) {
            int type = networkinfo.getType();
            if (type == 0) {
                return networkinfo.getSubtypeName();
            } else if (type == 1) {
                return "WIFI";
            }
        }
        return "";
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // 如果相等的话就说明网络状态发生了变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The extra describes the network that changed, which is not always the active one.
            final NetworkInfo networkinfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (null != networkinfo) {
                if (NetworkInfo.State.CONNECTED == networkinfo.getState()
                        && networkinfo.isAvailable()) {
                    // A connected network of any other type posts nothing.
                    if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI
                            || networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        LogUtils.log("ConnectionChangeReceiver", describeNetwork(networkinfo) + "连上");
                        EventBusHelper.postEvent("msg_internet_connected", describeNetwork(networkinfo));
                    }
                } else {
                    // In both branches below, the label still names the network from the event,
                    // even when the connect message is posted.
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        LogUtils.log("ConnectionChangeReceiver", describeNetwork(networkinfo) + "断开，网络无连接");
                        EventBusHelper.postEvent("internet_disconnected", describeNetwork(networkinfo));
                    } else {
                        LogUtils.log("ConnectionChangeReceiver", describeNetwork(networkinfo) + "连上");
                        EventBusHelper.postEvent("msg_internet_connected", describeNetwork(networkinfo));
                    }
                }
            }
        }
    }
}
