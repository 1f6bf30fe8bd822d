/*
 * Thin wrapper over the default EventBus. It posts MsgEvent messages keyed by a string, optionally
 * with an object or string payload, and guards register and unregister against null targets and
 * repeated calls. A null or empty message key posts nothing.
 */
package com.lantavo.intlapp.utils.eventbus;

import android.text.TextUtils;

import com.lantavo.intlapp.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    public static void postEvent(String msg) {
        if (!TextUtils.isEmpty(msg))
            EventBus.getDefault().post(new MsgEvent(msg));
    }

    public static void postEvent(String msg, Object obj) {
        if (!TextUtils.isEmpty(msg)) {
            MsgEvent msgEvent = new MsgEvent(msg);
            msgEvent.setObj(obj);
            // EventBus delivers by type, so every MsgEvent subscriber receives this and must tell
            // cases apart by msg.
            EventBus.getDefault().post(msgEvent);
        }
    }

    public static void postEvent(String msg, String data) {
        if (!TextUtils.isEmpty(msg)) {
            MsgEvent msgEvent = new MsgEvent(msg);
            msgEvent.setData(data);
            EventBus.getDefault().post(msgEvent);
        }
    }

    public static boolean isRegistered(Object tager) {
        if (tager == null)
            return false;
        return EventBus.getDefault().isRegistered(tager);
    }

    public static void register(Object tager) {
        if (tager == null)
            return;
        // EventBus throws when an object registers twice, so the check turns a repeat into a debug
        // log.
        if (!isRegistered(tager)) {
            EventBus.getDefault().register(tager);
        } else {
            LogUtils.debug("EventBusHelper", tager + " already registered Eventbus");
        }
    }

    public static void unregister(Object tager) {
        if (tager == null)
            return;
        // The check skips objects that were never registered, so nothing is unregistered twice.
        if (isRegistered(tager))
            EventBus.getDefault().unregister(tager);
    }
}
