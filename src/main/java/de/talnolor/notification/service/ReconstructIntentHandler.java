/*
 * Handles active-connection alerts. It takes the connection currently stored as active in history
 * and, if the intent allows, rebuilds it on a new thread through ReconstructTask, which is given
 * this handler. handleReconstruction then compares the alert time of the stored connection with
 * that of the rebuilt one for the same section. If the rebuilt alert falls later, the rebuilt
 * connection replaces the navigation connection and the alert is rescheduled without notifying.
 * Otherwise, or when no rebuilt connection exists, the notification is shown and the alert
 * rescheduled. State passes between these steps through fields, so each handler instance serves
 * one intent.
 */
package de.talnolor.notification.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import de.talnolor.android.R;
import de.talnolor.app.InternetException;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.main.TalnolorApp;
import de.talnolor.navigation.NavigationConnectionHelper;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.data.StopAlert;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.utils.InterappUtils;

public class ReconstructIntentHandler implements NotificationIntentHandler {
    /**
     * These fields are set in handle, and connection is swapped for the rebuilt connection when
     * that one's alert moves later.
     */
    Context context;
    Connection connection;
    private Intent intent;

    @Override
    public void handle(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;
        // With no active history item, connection stays null and no rebuild is attempted.
        HistoryItem<Connection> historyItem = History.getActiveConnectionRepository().getItem();
        if (historyItem != null) {
            connection = historyItem.getData();
        }
        startReconstruction();
    }

    private void startReconstruction() {
        // The reconstruct extra defaults to true. A rebuild also needs an active connection,
        // because its alert time is the reference for the comparison.
        if (intent.getBooleanExtra("de.talnolor.android.notification.extra.RECONSTRUCT_CONNECTION", true)
            && connection != null) {
            new Thread(new ReconstructTask(this)).start();
        } else {
            handleReconstruction(null);
        }
    }

    /**
     * Receives null when no rebuild took place, which leads straight to showing the notification.
     */
    final void handleReconstruction(Connection reconConnection) {
        // A missing section index defaults to section 0, and a missing direction defaults to
        // departure.
        int sectionIdx = intent.getIntExtra("de.talnolor.android.notification.extra.SECTION_IDX", 0);
        boolean isDeparture = intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", true);
        boolean notificationCancelled;

        if (reconConnection != null) {
            DateTimeValue calendar = StopAlert.getAlertTime(connection, connection.getSection(sectionIdx), isDeparture, true);
            DateTimeValue reconCalendar = StopAlert.getAlertTime(reconConnection, reconConnection.getSection(sectionIdx), isDeparture, true);

            // Example: the stored alert is at 10:00. A rebuilt alert at 10:00 or earlier shows the
            // notification now; a rebuilt alert at 10:05 adopts the rebuilt connection and waits
            // for a later alert instead.
            if (calendar.toEpochMillis() >= reconCalendar.toEpochMillis()) {
                showNotification();

                notificationCancelled = true;
            } else {
                new NavigationConnectionHelper(context).setConnection(reconConnection);

                connection = reconConnection;
                notificationCancelled = false;
            }

            // This uses the connection field, which after adoption is the rebuilt connection, so
            // the alert is looked up for that connection.
            updateStopAlert(sectionIdx, isDeparture, notificationCancelled);
        } else {
            showNotification();

            updateStopAlert(sectionIdx, isDeparture, true);
        }
    }

    private void updateStopAlert(int sectionIdx, boolean isDeparture, boolean notificationCancelled) {
        ConnectionAlertManager alertManager = ConnectionAlertManager.getInstance(context);
        // When no alert settings exist for the connection, nothing is rescheduled.
        AlertSettings alert = alertManager.getAlertForConnection(connection);

        if (alert != null)
            alertManager.scheduleAlertStrict(alert, sectionIdx, isDeparture, notificationCancelled);
    }

    private void showNotification() {
        // Despite its name, this holds the regular notification text, which is shown as the
        // content text.
        String snoozeText = intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_TEXT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, "de.talnolor.android.basis.notification.standardchannel");
        builder.setSmallIcon(R.drawable.haf_push_info_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_TITLE))
                .setContentText(snoozeText)
                .setCategory(Notification.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOnlyAlertOnce(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_TEXT_LONG)))
                .setAutoCancel(true);
        String snoozeButtonText = intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_SNOOZE_TEXT);

        // The snooze button appears only for non-empty button text. Its broadcast carries all
        // extras and the action of the incoming intent, so StopAlertSnoozeReceiver gets the same
        // data this handler had.
        if (snoozeButtonText != null && snoozeButtonText.length() > 0)
            builder.addAction(R.drawable.haf_noti_alert, snoozeButtonText,
                    PendingIntent.getBroadcast(context, 0,
                            new Intent(context, StopAlertSnoozeReceiver.class)
                                    .putExtras(intent)
                                    .setAction(intent.getAction()),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // The reconstruction key is read under the key written out here, not under the
        // NotificationUtils constant.
        String reconstructionKey = intent.getExtras().getString("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY");
        if (reconstructionKey != null)
            builder.setContentIntent(PendingIntent.getActivity(context, 0,
                    new Intent(Intent.ACTION_VIEW,
                            InterappUtils.createInterAppUriForReconstruction(context, reconstructionKey))
                            .setClass(context, TalnolorApp.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // A missing id reads as 0, and an existing notification with the same id is replaced.
        int id = intent.getExtras().getInt(NotificationUtils.EXTRA_FIELD_ID);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }

    /**
     * Request callback whose methods all ignore their events.
     */
    class EmptyRequestCallback implements TalnolorRequestCallback {

        @Override
        public void onInternetException(InternetException exception) {

        }

        @Override
        public void onError(RequestError error) {

        }

        @Override
        public void onRawData(byte[] data) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onRequestComplete() {

        }

    }
}
