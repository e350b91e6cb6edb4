/*
 * Schedules and cancels exact alarms for single stop alerts of a connection. Each StopAlert is
 * serialized into a key. That key is stored in the "stopalerts" store with its notification id and
 * is also set as the broadcast intent's action, so alarms for different stops stay distinct even
 * though every PendingIntent uses request code 0. Lookups by connection parse each stored key back
 * into a StopAlert and compare its journey id with the connection checksum.
 */
package de.talnolor.notification.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.notification.data.StopAlert;
import de.talnolor.notification.service.ConnectionAlertNotificationReceiver;
import de.talnolor.notification.service.NotificationHelper;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.utils.AndroidCompat;

public class StopAlertManager {
    /**
     * Fetched on first use by cancelStopAlert or scheduleStopAlert and shared by later calls.
     */
    public static AlarmManager alarmManager;

    public static Intent createStopAlertIntent(Context context, StopAlert stopAlert, int id) {
        String stopKey = stopAlert.serialize();
        Intent intent = new Intent(context, ConnectionAlertNotificationReceiver.class);
        intent.putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", stopAlert.getAlertType().toString());
        intent.putExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", true);
        intent.putExtra("de.talnolor.android.notification.extra.ID", id);
        intent.putExtra("de.talnolor.android.notification.extra.TITLE", context.getResources().getString(R.string.haf_app_name));
        intent.putExtra("de.talnolor.android.notification.extra.TEXT", stopAlert.getText(false));
        intent.putExtra("de.talnolor.android.notification.extra.TEXT_LONG", stopAlert.getText(true));
        // The snooze label extra is added only for enabled alerts.
        if (stopAlert.getEnabled()) {
            intent.putExtra("de.talnolor.android.notification.extra.SNOOZE", context.getResources().getString(R.string.haf_notification_snooze));
        }
        intent.putExtra("de.talnolor.android.notification.extra.SECTION_IDX", stopAlert.getStopIndex());
        intent.putExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", stopAlert.getDeparture());
        intent.putExtra("de.talnolor.android.notification.extra.RECONSTRUCT_CONNECTION", stopAlert.getSectionStart());
        intent.putExtra("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY", stopAlert.getJourneyName());
        // CONNECTION_CHECKSUM carries the journey id, the same value that hasStopAlertsFor and
        // cancelStopAlertsFor compare with Connection.getChecksum().
        intent.putExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM", stopAlert.getJourneyId());
        // Because the request code is always 0 and extras are ignored when PendingIntents are
        // matched, the action is what tells stop alerts apart; two alerts with the same
        // serialization share one PendingIntent.
        intent.setAction(stopKey);

        return intent;
    }

    public static boolean isStopAlertScheduled(Context context, StopAlert stopAlert) {
        KeyValueStore store = StorageFacade.openStore("stopalerts");
        return store.contains(stopAlert.serialize());
    }

    public static boolean hasStopAlertsFor(Connection connection) {
        KeyValueStore store = StorageFacade.openStore("stopalerts");
        // Walks all stored keys, so the cost grows with every stop alert saved for any connection;
        // it returns at the first match.
        for (String key : store.getKeys()) {
            StopAlert stopAlert = new StopAlert(key);
            if (connection.getChecksum().equals(stopAlert.getJourneyId())) {
                return true;
            }
        }
        return false;
    }

    public static void cancelStopAlert(Context context, StopAlert stopAlert) {
        if (!isStopAlertScheduled(context, stopAlert)) {
            return;
        }
        KeyValueStore store = StorageFacade.openStore("stopalerts");
        String stopKey = stopAlert.serialize();
        // The store holds the id as a decimal string written by putStopAlertEntry.
        int id = Integer.valueOf(store.get(stopKey));
        // The entry is removed before the alarm is cancelled; the rebuilt intent carries the same
        // action, so the cancel below matches the PendingIntent set in scheduleStopAlert.
        removeStopAlertEntry(id, stopKey, store);

        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, createStopAlertIntent(context, stopAlert, id), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    public static void cancelStopAlertsFor(Context context, Connection connection) {
        // A null connection is a no-op, which lets removeConnectionAlerts pass whatever the
        // settings hold.
        if (connection == null) {
            return;
        }
        KeyValueStore store = StorageFacade.openStore("stopalerts");
        for (String key : store.getKeys()) {
            StopAlert stopAlert = new StopAlert(key);
            if (connection.getChecksum().equals(stopAlert.getJourneyId())) {
                cancelStopAlert(context, stopAlert);
            }
        }
    }

    public static void removeStopAlertEntry(int id, String stopKey, KeyValueStore store) {
        store.remove(stopKey);
    }

    public static boolean scheduleStopAlert(Context context, StopAlert stopAlert) {
        String stopKey = stopAlert.serialize();
        KeyValueStore store = StorageFacade.openStore("stopalerts");

        int id;
        // Rescheduling a stop alert that is already stored reuses its id, so the notification id
        // stays the same; a new stop gets a fresh id.
        if (isStopAlertScheduled(context, stopAlert)) {
            id = Integer.valueOf(store.get(stopKey));
        } else {
            id = NotificationHelper.nextNotificationId();
        }

        // FLAG_UPDATE_CURRENT with the same action replaces the extras, and setting an alarm for
        // an equal PendingIntent replaces the earlier alarm instead of adding a second one.
        putStopAlertEntry(id, stopKey, store);
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, createStopAlertIntent(context, stopAlert, id), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, stopAlert.getTriggerTime(), pendingIntent);
        }
        // Returns true in every path.
        return true;
    }

    public static void putStopAlertEntry(int id, String stopKey, KeyValueStore store) {
        // Stored as decimal text and parsed back with Integer.valueOf in cancelStopAlert and
        // scheduleStopAlert.
        store.put(stopKey, id + "");
    }
}
