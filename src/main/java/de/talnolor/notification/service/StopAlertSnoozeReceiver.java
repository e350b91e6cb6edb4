/*
 * Handles the snooze action. It cancels the shown alert notification and re-arms the same alert
 * broadcast to ConnectionAlertNotificationReceiver four minutes later through AlarmManager. It
 * then confirms with a toast.
 */
package de.talnolor.notification.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.utils.UiUtils;

public class StopAlertSnoozeReceiver extends BroadcastReceiver {

    private static final long SNOOZE_TIME_MINUTES = 4;

    @Override
    public void onReceive(Context context, Intent intent) {

        // cancel notification
        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        manager.cancel(intent.getExtras().getInt("de.talnolor.android.notification.extra.ID"));
        // schedule new one
        Intent notifIntent = new Intent(context, ConnectionAlertNotificationReceiver.class);
        // Copying the action and all extras routes the repeated broadcast by the same alert type,
        // with the same title, text and id.
        notifIntent.setAction(intent.getAction()).putExtras(intent);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With request code 0 and FLAG_UPDATE_CURRENT, a second snooze for the same action reuses
        // this pending intent with fresh extras, replacing the alarm set with it.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, notifIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Fires 4 * 60000 = 240000 ms after the current time, and RTC_WAKEUP wakes the device if
        // it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                new DateTimeValue().toEpochMillis() + SNOOZE_TIME_MINUTES * 60000, pIntent);

        String toastMessage = context.getString(R.string.haf_notification_snooze_for,
                String.valueOf(SNOOZE_TIME_MINUTES));
        UiUtils.showToast(context, toastMessage);
    }
}
