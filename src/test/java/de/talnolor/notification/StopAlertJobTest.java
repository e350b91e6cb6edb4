package de.talnolor.notification;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.service.ConnectionAlertNotificationReceiver;
import de.talnolor.testutil.RunningApp;

/**
 * Stop alerts: starting a trip's navigation from the connection details sets the stop alert of the trip; at its
 * time the alarm shows the alert's notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class StopAlertJobTest {

    @Test
    public void stopAlertOfTheNavigatedTripFiresAtItsStop() throws Exception {
        // a phone on Android 13 that lets the app set exact alarms; trips are navigated in the background,
        // with the stop alerts that navigation sets by itself
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.TIRAMISU);
        RunningApp.deploy("NAVIGATION_MODE", "BACKGROUND");
        RunningApp.deploy("NAVIGATION_WITH_AUTO_REMINDERS", "1");
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        TalnolorApp app = RunningApp.start();
        shadowOf(app.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        RunningApp.openTripDetails(app);
        // the details' navigate button starts the trip; its stop alert is set before the boarding stop
        RunningApp.tap(app.findViewById(R.id.button_start_navigation));
        AlarmManager alarms = (AlarmManager) app.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (int i = 0; i < 100 && alarm == null; i++) {
            RunningApp.idle();
            for (ShadowAlarmManager.ScheduledAlarm each : shadowOf(alarms).getScheduledAlarms()) {
                Intent fired = shadowOf(each.operation).getSavedIntent();
                if (fired.getComponent() != null && fired.getComponent().getClassName().equals(ConnectionAlertNotificationReceiver.class.getName())) {
                    alarm = each;
                }
            }
        }
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // the alarm goes off: the stop alert's notification tells of the boarding or, when that is too near, of the arrival
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) app.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // beside the navigation's own notification, the alert's, under the app's name
        Notification shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            RunningApp.idle();
            for (Notification each : shadowOf(notifications).getAllNotifications()) {
                if (app.getString(R.string.haf_app_name).equals(each.extras.getString(Notification.EXTRA_TITLE))) {
                    shown = each;
                }
            }
        }
        assertNotNull(shown);
        assertTrue(String.valueOf(shown.extras.get(Notification.EXTRA_TEXT)).matches("(?s).*(Westend|Flughafen).*"));
    }
}
