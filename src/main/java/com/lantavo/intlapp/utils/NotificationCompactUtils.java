/*
 * Posts notifications through one shared Config. showNotification gets the application by
 * reflection, makes sure the configured channel exists on Android O and later, hands a builder on
 * that channel to the caller's BuilderConfigurator, and posts the result only when Config is
 * enabled. Because enabled starts false, nothing is posted until setEnabled(true) is called.
 */
package com.lantavo.intlapp.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Notifications of the app on the "default" channel.
 */
public final class NotificationCompactUtils {

    private NotificationCompactUtils() {
    }

    /**
     * Fills in a notification before it is shown.
     */
    public interface BuilderConfigurator {
        void configure(NotificationCompat.Builder builder);
    }

    /**
     * Settings of the notifications; a notification is posted only while enabled.
     */
    public static final class Config {

        /**
         * Single shared instance that showNotification reads on every call, so its setters change
         * all later notifications.
         */
        public static final Config INSTANCE = new Config();

        private boolean enabled;
        private String channelId = "default";
        private String channelName = "Notifications";

        private Config() {
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }
    }

    private static Context context() {
        try {
            // Calls ActivityThread.currentApplication by reflection to get the application without
            // needing a context argument; any reflective failure is rethrown as
            // IllegalStateException.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    /**
     * Whether the user allows the app's notifications.
     */
    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(context()).areNotificationsEnabled();
    }

    public static boolean isNotificationEnabled() {
        return areNotificationsEnabled();
    }

    /**
     * Builds the notification on the channel, lets the configurator fill it in, and posts it under
     * the id when notifications are enabled in {@link Config}.
     */
    public static void showNotification(int id, BuilderConfigurator configurator) {
        Context context = context();
        Config config = Config.INSTANCE;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when none with this id exists yet, so a channel name set
        // after the first notification never reaches the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(config.getChannelId()) == null) {
            manager.createNotificationChannel(new NotificationChannel(config.getChannelId(), config.getChannelName(),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, config.getChannelId());
        // The configurator runs before the enabled check, so it is called even when nothing will
        // be posted.
        configurator.configure(builder);
        if (!config.isEnabled()) {
            LogUtils.info("NotificationCompactUtils", "notifications disabled, id = " + id);
            return;
        }
        // Posting with an id that is already shown replaces that notification.
        manager.notify(id, builder.build());
    }
}
