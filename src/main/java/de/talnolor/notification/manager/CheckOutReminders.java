/*
 * Schedules, looks up and cancels one check-out reminder alarm per connection.
 * scheduleCheckOutReminder takes a fresh notification id, builds a broadcast intent for
 * ConnectionAlertNotificationReceiver through createCheckOutReminderIntent, sets an exact wake-up
 * alarm before departure and records the id under the connection checksum in the
 * "mapCheckOutReminders" store. cancelCheckOutReminder reads that id back to rebuild a matching
 * PendingIntent, while hasCheckOutReminder and removeCheckOutReminder touch only the store.
 */
package de.talnolor.notification.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.service.ConnectionAlertNotificationReceiver;
import de.talnolor.notification.service.NotificationHelper;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.utils.AndroidCompat;

public class CheckOutReminders {
    public static void scheduleCheckOutReminder(Context context, AlertSettings settings) {
        Connection con = settings.getConnection();
        int checkOutMinutes = settings.getCheckOutMinutes();
        // The id serves both as the PendingIntent request code and as the ID extra, so the value
        // stored at the end is all that cancelCheckOutReminder needs to find this alarm.
        int id = NotificationHelper.nextNotificationId();
        Intent intent = createCheckOutReminderIntent(context, con, id, checkOutMinutes);

        // The intent has no action, so this PendingIntent is matched by receiver class and the
        // notification id as request code, because extras are not compared. FLAG_UPDATE_CURRENT
        // replaces the extras of any matching PendingIntent that already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The departure instant joins the connection's departure date with the origin's departure
        // time. Example: a departure at 08:30 with checkOutMinutes 10 gives 1000 * 60 * 10 =
        // 600000 ms earlier, so the alarm fires at 08:20; the long literals keep the product in
        // long arithmetic.
        long departure = con.getDepartureDate().withTime(con.getOrigin().getDepartureTime()).toEpochMillis();
        long triggerTime = departure - 1000L * 60L * checkOutMinutes;
        if (amgr != null) {
            AndroidCompat.trySetExactAndAllowWhileIdle(amgr, AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }

        // The key is the connection checksum and the value is the decimal id, which
        // cancelCheckOutReminder parses back with Integer.parseInt.
        KeyValueStore store = StorageFacade.openStore("mapCheckOutReminders");
        store.put(con.getChecksum(), String.valueOf(id));
    }

    public static Intent createCheckOutReminderIntent(Context context, Connection con, int id, int checkOutMinutes) {
        Resources resources = context.getResources();
        // With a null connection, the text, reconstruction key and checksum extras stay null;
        // cancelCheckOutReminder passes null because only the receiver class and request code
        // decide which PendingIntent is matched.
        String text = null;
        String rk = null;
        String cs = null;

        if (con != null) {
            DateTimeValue dep = con.getDepartureDate().withTime(con.getOrigin().getDepartureTime());
            String at = resources.getString(R.string.haf_checkout_reminder_notification, "" + checkOutMinutes, dep.formatTime(), con.getOrigin().getLocation().getName());
            // Upper-cases only the first character of the formatted reminder text, using the first
            // locale of the current configuration, and keeps the rest unchanged.
            text = at.substring(0, 1).toUpperCase(resources.getConfiguration().getLocales().get(0)) + at.substring(1);
            rk = con.getReconstructionKey();
            cs = con.getChecksum();
        }

        // IS_FOR_STOP false marks a connection-level reminder, as opposed to the stop alerts built
        // in StopAlertManager; the same text fills both TEXT and TEXT_LONG.
        return new Intent(context, ConnectionAlertNotificationReceiver.class)
                .putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", AlertSettings.AlertType.CONNECTION_REMINDER.toString())
                .putExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", false)
                .putExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM", cs)
                .putExtra("de.talnolor.android.notification.extra.ID", id)
                .putExtra("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY", rk)
                .putExtra("de.talnolor.android.notification.extra.TITLE", resources.getString(R.string.haf_app_name))
                .putExtra("de.talnolor.android.notification.extra.TEXT", text)
                .putExtra("de.talnolor.android.notification.extra.TEXT_LONG", text);
    }

    /**
     * Checks only the id store, not whether the system still holds the alarm.
     */
    public static boolean hasCheckOutReminder(AlertSettings settings) {
        KeyValueStore store = StorageFacade.openStore("mapCheckOutReminders");
        return store.contains(settings.getConnection().getChecksum());
    }

    /**
     * Drops only the stored id; an alarm already handed to AlarmManager stays set, which is what
     * cancelCheckOutReminder also cancels.
     */
    public static void removeCheckOutReminder(AlertSettings settings) {
        KeyValueStore store = StorageFacade.openStore("mapCheckOutReminders");
        store.remove(settings.getConnection().getChecksum());
    }

    public static void cancelCheckOutReminder(Context context, Connection con) {
        KeyValueStore store = StorageFacade.openStore("mapCheckOutReminders");
        String legKey = con.getChecksum();

        // When no id is stored there is no alarm to rebuild, so only the store removal below runs.
        String valueStr = store.get(legKey);
        if (valueStr != null) {
            int id = Integer.parseInt(valueStr);
            // Zero minutes and a null connection suffice here, because the rebuilt intent matches
            // the scheduled one by receiver class and request code id.
            Intent intent = createCheckOutReminderIntent(context, null, id, 0);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            amgr.cancel(pendingIntent);
        }
        store.remove(con.getChecksum());
    }
}
