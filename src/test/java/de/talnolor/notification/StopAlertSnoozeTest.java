/*
 * Checks the snooze path of a stop alert. One intent carrying an id, title, texts and a snooze
 * label goes first to the notification service, which posts notification 7, and then to the snooze
 * service. The snooze service must cancel that notification and set an alarm four to five minutes
 * later. The alarm's pending intent sends the alert back to the notification service under the
 * same id. Both services are built by Robolectric and driven by direct onHandleIntent calls.
 */
package de.talnolor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import de.talnolor.data.MyCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class StopAlertSnoozeTest {

    @Test
    public void snoozeClosesTheAlertAndSchedulesItAgainInFourMinutes() {
        // The id extra, 7, is what the test later looks up, both in the notification manager and
        // in the rescheduled intent.
        Intent alert = new Intent("de.talnolor.android.notification.STOP_ALERT")
                .putExtra("de.talnolor.android.notification.extra.ID", 7)
                .putExtra("de.talnolor.android.notification.extra.TITLE", "Alight soon")
                .putExtra("de.talnolor.android.notification.extra.TEXT", "Next stop: Main Station")
                .putExtra("de.talnolor.android.notification.extra.TEXT_LONG", "Next stop: Main Station, platform 2")
                .putExtra("de.talnolor.android.notification.extra.SNOOZE", "Snooze");

        StopAlertNotificationService alertService = Robolectric.buildService(StopAlertNotificationService.class).create().get();
        alertService.onHandleIntent(alert);
        NotificationManager notifications = (NotificationManager) alertService.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(7));

        StopAlertSnoozeService snoozeService = Robolectric.buildService(StopAlertSnoozeService.class).create().get();
        // This time is read before the snooze runs, so the measured delay can only come out longer
        // than the service's own delay, never shorter.
        long before = new MyCalendar().getTimeInMillis();
        snoozeService.onHandleIntent(alert);
        // Drains the main looper so that work the service queued there is done before the
        // assertions.
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(notifications).getNotification(7));
        AlarmManager alarms = (AlarmManager) snoozeService.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - before;
        // 4 * 60 * 1000 is 240000 ms and 5 * 60 * 1000 is 300000 ms, so a trigger 240000 ms after
        // the reading passes and one 300000 ms after it fails.
        assertTrue(delay >= 4 * 60 * 1000 && delay < 5 * 60 * 1000);
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        Intent again = pending.getSavedIntent();
        // The alarm has to target the notification service, not the snooze service, so that firing
        // it posts the alert again.
        assertEquals(StopAlertNotificationService.class.getName(), again.getComponent().getClassName());
        assertEquals(7, again.getIntExtra("de.talnolor.android.notification.extra.ID", 0));
    }
}
