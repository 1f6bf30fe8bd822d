/*
 * Receives Firebase Cloud Messaging callbacks, logs each one and passes push content and new
 * registration tokens to the PushUtils singleton. onMessageReceived logs the full message through
 * formatMessage. It then forwards the notification and data map only when the message has a
 * notification, so a data-only message is logged and then dropped. onNewToken hands the new token
 * to PushUtils.updateToken, and the deleted, sent and error callbacks only log.
 */
package com.lantavo.en.visa.service;

import androidx.annotation.NonNull;

import com.lantavo.en.visa.utils.PushUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmMessagingService extends FirebaseMessagingService {

    /**
     * Builds a multi-line dump of the message. StringBuilder.append writes "null" for absent
     * values, so a missing id or key does not throw. The notification line is added only when a
     * notification exists.
     */
    private String formatMessage(RemoteMessage message) {
        StringBuilder builder = new StringBuilder();
        builder.append("[ RemoteMessage: ").append("MessageId: ").append(message.getMessageId()).append("\n");
        builder.append("MessageType: ").append(message.getMessageType()).append("\n");
        builder.append("CollapseKey: ").append(message.getCollapseKey()).append("\n");
        builder.append("From: ").append(message.getFrom()).append("\n");
        builder.append("To: ").append(message.getTo()).append("\n");
        builder.append("Tlt: ").append(message.getTtl()).append("\n");
        builder.append("OriginalPriority: ").append(message.getOriginalPriority()).append("\n");
        builder.append("Priority: ").append(message.getPriority()).append("\n");
        builder.append("Data: ").append(message.getData()).append("\n");
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            builder.append("Notification , Title = ").append(notification.getTitle()).append(", body = ").append(notification.getBody()).append("\n");
        }

        builder.append(" ]");
        return builder.toString();
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        LogUtils.d("FcmMessagingService", "onDeletedMessages");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        String formatMessage = formatMessage(message);
        LogUtils.d("FcmMessagingService", "Firebase Message: " + formatMessage);

        // Any exception from reading the payload or from PushUtils is caught here and only its
        // message is logged, so a bad push does not escape the callback.
        try {
            RemoteMessage.Notification notification = message.getNotification();
            if (notification == null){
                return;
            }

            // Map.get returns null for a missing link or param key, and the log then shows null.
            LogUtils.d("FcmMessagingService", "link： " + message.getData().get("link") + ", data: " + message.getData().get("param"));
            PushUtils.getInstance().onFcmMessage(notification, message.getData());
        } catch (Exception e) {
            LogUtils.e("FcmMessagingService", e.getMessage());
        }
    }

    @Override
    public void onMessageSent(@NonNull String s) {
        super.onMessageSent(s);
        LogUtils.d("FcmMessagingService", "onMessageSent: " + s);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        LogUtils.d("FcmMessagingService", "Firebase Token received");
        PushUtils.getInstance().updateToken(token);
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
        LogUtils.d("FcmMessagingService", "onSendError, content" + s + ", cause: " + e.getMessage());
    }
}
