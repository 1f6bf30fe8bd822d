// Plain stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push; not served here).
// Messages reach it as the push service sends them: an intent with action
// com.google.android.c2dm.intent.RECEIVE and the message as extras, or a new token with action
// com.google.firebase.messaging.NEW_TOKEN and the extra "token".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

/**
 * Base of the app's push service: turns each delivered intent into one of the callbacks.
 */
public class FirebaseMessagingService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_NEW_TOKEN.equals(action)) {
            onNewToken(String.valueOf(intent.getStringExtra("token")));
        } else if (ACTION_RECEIVE.equals(action)) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            RemoteMessage message = new RemoteMessage(extras);
            String type = message.getMessageType();
            if (type == null || "gcm".equals(type)) {
                onMessageReceived(message);
            } else if ("deleted_messages".equals(type)) {
                onDeletedMessages();
            } else if ("send_event".equals(type)) {
                onMessageSent(String.valueOf(message.getMessageId()));
            } else if ("send_error".equals(type)) {
                onSendError(String.valueOf(message.getMessageId()), new Exception(extras.getString("error")));
            }
        }
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(@NonNull String msgId) {
    }

    public void onSendError(@NonNull String msgId, @NonNull Exception exception) {
    }

    public void onNewToken(@NonNull String token) {
    }
}
