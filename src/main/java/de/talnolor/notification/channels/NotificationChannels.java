/*
 * Registers Android notification channels through the system NotificationManager, using the
 * Context kept at construction both to resolve the channel name resource and to look up that
 * service.
 */
package de.talnolor.notification.channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import de.talnolor.common.R;

/**
 * NotificationChannels provides methods to create notification channels.
 */
public class NotificationChannels {

    public final Context context;

    public NotificationChannels(Context context) {
        this.context = context;
    }

    public void createStandardChannel() {
        createChannel("de.talnolor.android.basis.notification.standardchannel",
                context.getString(R.string.haf_nav_title_alerts),
                NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * When the notification service lookup returns null, the channel is built but never
     * registered, and the caller gets no error.
     */
    public void createChannel(String id, String name, int importance) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }
}
