/*
 * Static notification utilities. They build the ongoing minimum-priority widget-update
 * notification together with its channel, and generate notification ids. They also check
 * notification permission and offer a dialog that leads to the system settings. Finally, they
 * clear stored check-out reminder entries once their notification has fired.
 */
package de.talnolor.notification.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.talnolor.common.R;
import de.talnolor.notification.channels.NotificationChannels;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {
    /**
     * Shared rolling counter for nextNotificationId; as a byte it wraps from 127 to -128.
     */
    public static byte sequence;

    public static Notification createWidgetUpdateNotification(Context context) {
        // The channel is created before the builder uses its id, so the notification is posted to
        // a channel that exists.
        new NotificationChannels(context).createChannel(
                "de.talnolor.android.basis.notification.widgetupdate",
                context.getString(R.string.haf_widget_update_channel_name),
                NotificationManager.IMPORTANCE_MIN);

        return new NotificationCompat.Builder(context,
                "de.talnolor.android.basis.notification.widgetupdate")
                .setSmallIcon(R.drawable.haf_widget_update_icon_small)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .build();
    }

    /** Combines the elapsed seconds with a rolling 8-bit sequence number. */
    public static int nextNotificationId() {
        sequence++;
        long currentSecond = SystemClock.elapsedRealtime() / 1000;
        // Example: 5 seconds since boot gives 5 << 8 = 1280, and with sequence 3 the id is 1283. A
        // wrapped sequence of -128 masks to 128, so the low byte cycles through 0 to 255.
        int timeComponent = (int) (currentSecond << 8);
        return timeComponent | (sequence & 0xFF);
    }

    public static boolean needsNotificationPermission(Context context) {
        // True only before TIRAMISU and when NotificationManagerCompat.from(context).areNotificationsEnabled() returns false. From TIRAMISU on it
        // is always false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
    public static void showPermissionDialog(Context context) {
        // The positive button opens the app's system permission settings; cancel only closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.haf_permission_notification_snackbar)
                .setPositiveButton(R.string.haf_permission_notification_settings, (dialog, which) -> openPermissionSettings(context, dialog, which))
                .setNegativeButton(R.string.haf_cancel, null)
                .show();
    }

    public static void openPermissionSettings(Context context, DialogInterface dialog, int which) {
        AppUtils.openSystemPermissionSettingsForApp(context);
    }

    /**
     * A check-out reminder with this notification id has fired: its entry in the
     * "mapCheckOutReminders" store (see CheckOutReminders) is dropped, as there is nothing left to cancel.
     */
    public static void notificationFired(Context context, int id) {
        KeyValueStore store = StorageFacade.openStore("mapCheckOutReminders");
        String value = String.valueOf(id);
        // Keys are collected first and removed in a second loop, so the store is not changed while
        // its keys are iterated. Every key whose value equals the id as text is removed, including
        // duplicates.
        List<String> fired = new ArrayList<>();
        for (String key : store.getKeys()) {
            if (value.equals(store.get(key))) {
                fired.add(key);
            }
        }
        for (String key : fired) {
            store.remove(key);
        }
    }
}
