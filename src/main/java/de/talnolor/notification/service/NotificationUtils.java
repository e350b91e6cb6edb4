package de.talnolor.notification.service;

import android.app.Notification;
import android.content.Context;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;

import de.talnolor.common.R;
import de.talnolor.notification.channels.NotificationChannelManager;

public class NotificationUtils {

    /**
     * Extra keys shared by every handler and the code that builds their intents; changing a value
     * breaks both sides.
     */
    public static final String EXTRA_FIELD_NOTIFICATION_TITLE = "de.talnolor.android.notification.extra.TITLE";
    public static final String EXTRA_FIELD_NOTIFICATION_TEXT = "de.talnolor.android.notification.extra.TEXT";
    public static final String EXTRA_FIELD_NOTIFICATION_TEXT_LONG = "de.talnolor.android.notification.extra.TEXT_LONG";
    public static final String EXTRA_FIELD_NOTIFICATION_RECONSTRUCTION_KEY = "de.talnolor.android.notification.extra.RECONKEY";

    public static final String EXTRA_FIELD_NOTIFICATION_SNOOZE_TEXT = "de.talnolor.android.notification.extra.SNOOZE";

    public static final String EXTRA_FIELD_ID = "de.talnolor.android.notification.extra.ID";

    private static byte idSequence;

    /**
     * Returns a notification ID built from the elapsed seconds and a sequence counter.
     */
    public static int generateId() {
        // elapsed seconds in the upper bits, a wrapping byte counter in the lowest 8 bits
        idSequence++;
        // E.g. 5,000 ms since boot and counter 3 give (5 << 8) | 3 = 1283.
        return (int) (SystemClock.elapsedRealtime() / 1000) << 8 | (idSequence & 0xFF);
    }

    /**
     * Create a minimum priority notification for the widget update
     */
    public static Notification createWidgetUpdateNotification(Context context)
    {
        // Register a channel
        NotificationChannelManager nm = new NotificationChannelManager(context);
        // The channel must exist before the notification is posted, or newer Android versions drop
        // it.
        nm.createWidgetUpdateNotificationChannel();

        // Create the notification object using the channel
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "de.talnolor.android.basis.notification.widgetupdate");
        // Minimum priority and alert-once keep repeated widget updates silent.
        builder.setSmallIcon(R.drawable.haf_widget_update_icon_small)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOnlyAlertOnce(true);

        return builder.build();
    }

}
