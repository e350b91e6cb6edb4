/*
 * Handles a fired alert for the connection being actively travelled by first trying to refresh
 * that connection and then deciding whether to notify. handle stores the intent and context in
 * fields, loads the active connection from history and calls startReconstruction.
 * startReconstruction either reconstructs on a new thread or goes straight to updateConnection
 * with null. updateConnection compares the old and refreshed alert times, updateAlertState
 * reschedules through ConnectionAlertManager, and showNotification posts the alert. All steps read
 * the shared fields, so handle must run first on each instance.
 */
package de.talnolor.notification.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.ConnectionReconstruction;
import de.talnolor.main.TalnolorApp;
import de.talnolor.navigation.NavigationConnectionHelper;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.data.StopAlert;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.utils.InterappUtils;

public class ActiveConnectionAlertHandler implements AlertHandler {

    public Intent alertIntent;
    public Connection connection;
    public Context context;

    @Override
    public void handle(Context context, Intent alertIntent) {
        this.alertIntent = alertIntent;
        this.context = context;
        // With no active connection in history the field stays null, so startReconstruction skips
        // the refresh and notifies at once.
        HistoryItem<Connection> activeConnectionItem = History.getActiveConnectionRepository().getItem();
        if (activeConnectionItem != null) {
            connection = activeConnectionItem.getData();
        }
        startReconstruction();
    }

    /**
     * A null argument means there is no refreshed connection, so the alert is shown as it stands.
     * Otherwise the alert times for the same section are compared. For example, stored 10:00 and
     * refreshed 10:00 or 09:58 is not later, so the notification is shown now. Refreshed 10:05 is
     * later, so the refreshed connection is saved and the alert is only rescheduled.
     */
    public final void updateConnection(Connection connection) {
        int sectionIdx = alertIntent.getIntExtra("de.talnolor.android.notification.extra.SECTION_IDX", 0);
        boolean isDeparture = alertIntent.getBooleanExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", true);
        boolean showNotification = false;

        if (connection != null) {
            // this.connection still holds the connection from before the refresh here; it is
            // replaced only in the else branch below.
            DateTimeValue correspondingTime = StopAlert.getAlertTime(this.connection,
                    this.connection.getSection(sectionIdx), isDeparture, true);
            DateTimeValue updatedCorrespondingTime = StopAlert.getAlertTime(connection,
                    connection.getSection(sectionIdx), isDeparture, true);

            if (correspondingTime.toEpochMillis() >= updatedCorrespondingTime.toEpochMillis()) {
                showNotification();
                showNotification = true;
            } else {
                new NavigationConnectionHelper(context).setConnection(connection);
                // Replacing the field before updateAlertState makes the alert lookup use the
                // refreshed connection.
                this.connection = connection;
            }
            updateAlertState(sectionIdx, isDeparture, showNotification);
        }
        else {
            showNotification();
            updateAlertState(sectionIdx, isDeparture, true);
        }
    }

    public final void updateAlertState(int sectionIdx, boolean isDeparture, boolean isAlertNew) {
        ConnectionAlertManager connectionAlertManager = ConnectionAlertManager.getInstance(context);
        // Looks up the alert for the current field value, and nothing is rescheduled when none
        // matches. isAlertNew is true exactly when a notification was posted in this run.
        AlertSettings alert = connectionAlertManager.getAlertForConnection(connection);
        if (alert != null) {
            connectionAlertManager.scheduleAlertStrict(alert, sectionIdx, isDeparture,
                                               isAlertNew);
        }
    }

    public final void showNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        String text = alertIntent.getExtras().getString("de.talnolor.android.notification.extra.TEXT");
        String snoozeText;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "de.talnolor.android.basis.notification.standardchannel");
        builder.setSmallIcon(R.drawable.haf_push_info_icon)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentTitle(alertIntent.getExtras().getString("de.talnolor.android.notification.extra.TITLE"))
                .setContentText(text)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(
                        alertIntent.getExtras().getString("de.talnolor.android.notification.extra.TEXT_LONG")))
                .setAutoCancel(true);

        snoozeText = alertIntent.getExtras().getString("de.talnolor.android.notification.extra.SNOOZE");
        // The snooze action is added only for a non-empty label. Its broadcast copies every extra
        // and the action, so StopAlertSnoozeReceiver can fire the same alert again.
        if (snoozeText != null && snoozeText.length() > 0) {
            //snooze button
            builder.addAction(R.drawable.haf_noti_alert, snoozeText,
                    PendingIntent.getBroadcast(context, 0,
                            new Intent(context, StopAlertSnoozeReceiver.class).putExtras(
                                    alertIntent).setAction(alertIntent.getAction()),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        String reconKey = alertIntent.getExtras().getString("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY");
        if (reconKey != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0,
                    new Intent(Intent.ACTION_VIEW, InterappUtils.createInterAppUriForReconstruction(context, reconKey))
                            .setClass(context, TalnolorApp.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            ));
        }

        // A missing ID extra reads as 0, and posting with an id already shown replaces that
        // notification.
        int id = alertIntent.getExtras().getInt("de.talnolor.android.notification.extra.ID");
        notificationManager.notify(id, builder.build());
    }

    public final void startReconstruction() {
        if (alertIntent.getBooleanExtra("de.talnolor.android.notification.extra.RECONSTRUCT_CONNECTION", true)
                && connection != null) {
            // Reconstruction runs off the calling thread, so updateConnection and the notification
            // then run on this new thread.
            new Thread(this::reconstructConnection).start();
        }
        else {
            updateConnection(null);
        }
    }

    private void reconstructConnection() {
        try {
            updateConnection(ConnectionReconstruction.reconstruct(context, this.connection));
        }
        catch (Exception e){
            updateConnection(null);
        }
    }
}
