/*
 * Handles reminder alerts. It looks up the alert by the checksum extra and then updates its
 * schedule. A stop reminder schedules the next stop alert, and a check-out reminder removes
 * itself. The whole alert is removed, and the UI notified through a local broadcast, once neither
 * part is left. The notification is shown after this bookkeeping whether or not an alert was
 * found.
 */
package de.talnolor.notification.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.utils.InterappUtils;

public class ReminderIntentHandler implements NotificationIntentHandler {
    private Context context;

    @Override
    public void handle(Context context, Intent intent) {
        this.context = context;
        ConnectionAlertManager alertManager = ConnectionAlertManager.getInstance(context);
        // The checksum extra serves as the alert id, and an unknown or missing id gives null,
        // which skips the bookkeeping.
        AlertSettings alert = alertManager.getAlertById(intent.getStringExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM"));

        if (alert != null) {
            // A missing extra counts as a stop reminder, and false means a check-out reminder
            // fired.
            if (intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", true)) {
                // The result tells whether a following stop alert was scheduled. Missing extras
                // default to section 0 and departure.
                boolean nextStopAlertAdded = alertManager.scheduleAlertStrict(alert,
                        intent.getIntExtra("de.talnolor.android.notification.extra.SECTION_IDX", 0),
                        intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", true), true);
                // The alert is kept while either a next stop alert or a check-out reminder still
                // belongs to it.
                if (!nextStopAlertAdded && !alertManager.hasCheckOutReminderAlert(alert)) {
                    alertManager.removeAlert(alert);

                    // notify UI that the alert has been cancelled
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
                }
            } else {
                // The fired check-out reminder is removed, and the alert survives only if stop
                // alerts remain.
                alertManager.removeCheckOutReminder(alert);

                if (!alertManager.hasStopAlert(alert)) {
                    alertManager.removeAlert(alert);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
                }
            }
        }
        // This runs even when no alert was found, so the reminder is still shown.
        showNotification(intent);
    }

    private void showNotification(Intent intent) {
        String text = intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_TEXT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, "de.talnolor.android.basis.notification.standardchannel");
        builder.setSmallIcon(R.drawable.haf_push_info_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_TITLE))
                .setContentText(text)
                .setCategory(Notification.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOnlyAlertOnce(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_TEXT_LONG)))
                .setAutoCancel(true);

        // Without this extra the notification has no content intent, and a tap only dismisses it.
        String reconstructionKey = intent.getExtras().getString("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY");
        if (reconstructionKey != null)
            builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW,
                    InterappUtils.createInterAppUriForReconstruction(context, reconstructionKey))
                    .setClass(context, TalnolorApp.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // A missing id reads as 0, and posting with an id already in use replaces that
        // notification.
        int id = intent.getExtras().getInt(NotificationUtils.EXTRA_FIELD_ID);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
