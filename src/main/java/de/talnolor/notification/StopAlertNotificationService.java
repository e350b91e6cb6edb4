/*
 * Builds and posts a top-priority alarm notification from the extras of each intent, on the
 * default channel. onHandleIntent runs on the IntentService worker thread and hands the intent to
 * showNotification, which subclasses call as well. The snooze action starts StopAlertSnoozeService
 * with a copy of this intent's action and extras, so that service can rebuild the same alert
 * later. The ID extra is the notification id, so a new intent with an id already on screen
 * replaces that notification.
 */
package de.talnolor.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import de.talnolor.notification.channels.NotificationChannelManager;

public class StopAlertNotificationService extends IntentService {

    public StopAlertNotificationService() {
        super("StopAlertService");
    }

    /**
     * Lets subclasses give their worker thread their own name.
     */
    public StopAlertNotificationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        showNotification(intent);
    }

    protected void showNotification(Intent intent){
        // TEXT is the collapsed line, while the TEXT_LONG extra fills the expanded BigTextStyle
        // view.
        String textLong = intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT");

        NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this, NotificationChannelManager.DEFAULT_CHANNEL_ID);
        // With setOnlyAlertOnce(false), every re-post under the same id sounds and vibrates again.
        // PendingIntents that differ only in extras count as equal, so FLAG_UPDATE_CURRENT with
        // request code 0 overwrites the extras of an earlier snooze action that has the same
        // action string.
        mBuilder.setSmallIcon(de.talnolor.android.R.drawable.ic_stat_delay_alert)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(intent.getExtras().getString("de.talnolor.android.notification.extra.TITLE"))
                .setContentText(textLong)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOnlyAlertOnce(false)
                .addAction(de.talnolor.android.R.drawable.ic_snooze,
                           intent.getExtras().getString("de.talnolor.android.notification.extra.SNOOZE"),
                           PendingIntent.getService(this,
                                                    0,
                                                    new Intent(this, StopAlertSnoozeService.class).putExtras(intent).setAction(intent.getAction()),
                                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setStyle(new NotificationCompat.BigTextStyle()
                                  .bigText(intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT_LONG")))
                .setAutoCancel(true);

        // If the ID extra is missing, getInt returns 0.
        int id = intent.getExtras().getInt("de.talnolor.android.notification.extra.ID");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, mBuilder.build());
    }
}
