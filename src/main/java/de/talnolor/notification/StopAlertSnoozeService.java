/*
 * Handles the snooze action. It cancels the shown alert, asks AlarmManager to start
 * StopAlertNotificationService with the same action and extras four minutes later, and posts a
 * feedback message. The Handler is created in onCreate, which runs on the main thread, so
 * SnoozeNotifyTask runs there and not on the worker thread that runs onHandleIntent.
 */
package de.talnolor.notification;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import de.talnolor.data.MyCalendar;

public class StopAlertSnoozeService extends IntentService {

    private Handler handler;

    public StopAlertSnoozeService() {
        super("StopAlertSnoozeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler made without arguments binds to the looper of the current thread, here the
        // main thread.
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Close notification
        int notificationId = intent.getExtras().getInt("de.talnolor.android.notification.extra.ID");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

        Intent snoozeIntent = new Intent(this, StopAlertNotificationService.class);
        // Copying the extras keeps the same ID, so the re-fired alert reuses the cancelled
        // notification's id.
        snoozeIntent.setAction(intent.getAction()).putExtras(intent);

        //alarm after 4 minutes
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getService(this, 0, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 4 * 60 * 1000 = 240000 ms after now. RTC_WAKEUP wakes the device, but set may deliver
        // inexactly on newer Android versions.
        am.set(AlarmManager.RTC_WAKEUP, new MyCalendar().getTimeInMillis() + 4 * 60 * 1000, pi);

        //create string text
        String timeString = getApplicationContext().getString(de.talnolor.android.R.string.notify_snooze_4min);
        // The message is the first string, then " 4 ", then the second string.
        String text = timeString + " 4 " + getApplicationContext().getString(de.talnolor.android.R.string.notify_snooze_canceled);

        handler.post(new SnoozeNotifyTask(this, text));
    }
}
