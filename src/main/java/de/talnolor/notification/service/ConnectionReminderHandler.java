/*
 * Handles a fired reminder by updating the stored alert in ConnectionAlertManager and then always
 * posting a reminder notification. The alert is found by the checksum extra. IS_FOR_STOP, true by
 * default, separates stop reminders from check-out reminders. Either branch removes the whole
 * alert once no further reminder of any kind is left for it. handle sets the context field that
 * showReminderNotification needs, so it must run first.
 */
package de.talnolor.notification.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import de.talnolor.android.R;
import de.talnolor.app.AppEvents;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.utils.InterappUtils;

public class ConnectionReminderHandler implements AlertHandler {

    public Context context;

    @Override
    public void handle(Context context, Intent intent) {
        this.context = context;
        ConnectionAlertManager connectionAlertManager = ConnectionAlertManager.getInstance(context);
        String alertId = intent.getStringExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM");
        AlertSettings alert = connectionAlertManager.getAlertById(alertId);
        // An unknown checksum skips all bookkeeping, but the notification below is still shown.
        if (alert != null) {
            if (intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", true)) {
                // Schedules for the section and direction carried by the intent; the returned flag
                // decides below whether the alert may be dropped.
                boolean scheduled = connectionAlertManager.scheduleAlertStrict(alert,
                        intent.getIntExtra("de.talnolor.android.notification.extra.SECTION_IDX", 0),
                        intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", true), true);
                // The alert is kept while scheduling succeeded or a check-out reminder is still
                // pending. For example, scheduled false with no check-out reminder removes it and
                // posts an empty app event.
                if (!(scheduled || connectionAlertManager.hasCheckOutReminderAlert(alert))) {
                    connectionAlertManager.removeAlert(alert);
                    AppEvents.INSTANCE.postEmptyEvent();
                }
            } else {
                // The fired check-out reminder is removed first; the alert itself goes only if no
                // stop alert remains.
                connectionAlertManager.removeCheckOutReminder(alert);
                if (!connectionAlertManager.hasStopAlert(alert)) {
                    connectionAlertManager.removeAlert(alert);
                    AppEvents.INSTANCE.postEmptyEvent();
                }
            }
        }
        showReminderNotification(intent);
    }

    public final void showReminderNotification(Intent alertIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        String text = alertIntent.getExtras().getString("de.talnolor.android.notification.extra.TEXT");
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "de.talnolor.android.basis.notification.standardchannel");
        // Same content as the active-connection alert but without a snooze action; the big text is
        // set even when TEXT_LONG is absent.
        mBuilder.setSmallIcon(R.drawable.haf_push_info_icon)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentTitle(alertIntent.getExtras().getString("de.talnolor.android.notification.extra.TITLE"))
                .setContentText(text)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(
                        alertIntent.getExtras().getString("de.talnolor.android.notification.extra.TEXT_LONG")))
                .setAutoCancel(true);

        String reconKey = alertIntent.getExtras().getString("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY");
        if (reconKey != null) {
            mBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                    new Intent(Intent.ACTION_VIEW, InterappUtils.createInterAppUriForReconstruction(context, reconKey))
                            .setClass(context, TalnolorApp.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            ));
        }

        // A missing ID extra gives 0, and a later notification with the same id replaces this one.
        int id = alertIntent.getExtras().getInt("de.talnolor.android.notification.extra.ID");
        notificationManager.notify(id, mBuilder.build());
    }
}
