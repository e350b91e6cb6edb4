/*
 * Registers Android notification channels. A default high-importance channel and a
 * minimum-importance widget channel both go through createNewNotificationChannel, which gets the
 * system NotificationManager from the stored context. On platform versions before Android 8.0
 * every method does nothing.
 */
package de.talnolor.notification.channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import de.talnolor.common.R;

public class NotificationChannelManager {
    /**
     * Notifications must be posted with exactly these IDs; a changed ID registers a separate
     * channel.
     */
    public static final String DEFAULT_CHANNEL_ID = "de.talnolor.android.basis.notification.standardchannel";
    public static final String WIDGET_CHANNEL_ID = "de.talnolor.android.basis.notification.widgetupdate";

    private Context context;

    public NotificationChannelManager(Context context) {
        this.context = context;
    }

    /**
     * creates a default notification channel for the system level
     */
    public void createDefaultNotificationChannel() {
        // NotificationChannel exists only from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNewNotificationChannel(DEFAULT_CHANNEL_ID, context.getString(R.string.haf_nav_title_alerts), NotificationManager.IMPORTANCE_HIGH);
        }
    }

    /**
     * creates a channel used for notifications about widgets updating in the background, this is a minimum importance channel
     */
    public void createWidgetUpdateNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNewNotificationChannel(WIDGET_CHANNEL_ID, context.getString(R.string.haf_widget_update_channel_name), NotificationManager.IMPORTANCE_MIN);
        }
    }

    public void createNewNotificationChannel(String id, String name, int importance) {
        // The version check is repeated because this public method can be called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);

            // If the service lookup returns null, the channel is skipped without an error.
            if (notificationManager != null) {
                // Creating a channel whose ID already exists does not change its importance.
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
