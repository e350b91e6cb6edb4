package de.talnolor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.service.BootReceiver;
import de.talnolor.notification.service.ConnectionAlertNotificationReceiver;
import de.talnolor.testutil.DrawerEntries;
import de.talnolor.testutil.RunningApp;

/**
 * Reminders: a connection reminder set from the connection details puts an alarm before the departure; after a
 * reboot the app sets it anew, and the alarm shows the reminder's notification. Check-out reminders of two
 * more trips each keep their own alarm. The Alerts entry lists a reminder with its start above its destination.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class AlertJobTest {

    @Test
    public void reminderComesBackAfterRebootAndFires() throws Exception {
        // a phone on Android 13: the app offers reminders below Android 14 only, where exact alarms are at hand
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.TIRAMISU);
        RunningApp.deploy("DETAILS_REMINDERS_ENABLED", "1");
        RunningApp.deploy("DETAILS_NEW_PUSH_ACTIVATION", "1");
        TalnolorApp app = RunningApp.start();
        shadowOf(app.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        RunningApp.openTripDetails(app);
        // the details' push button lists the reminder; it opens the reminder settings, whose save sets the alarm
        RunningApp.tap(app.findViewById(R.id.button_push));
        androidx.appcompat.app.AlertDialog menu = null;
        for (int i = 0; i < 100 && menu == null; i++) {
            RunningApp.idle();
            if (org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog) {
                menu = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            }
        }
        android.widget.ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (app.getString(R.string.haf_pushdialog_set_change_reminder).equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(null, i, i);
            }
        }
        RunningApp.idle();
        for (int i = 0; i < 100 && app.findViewById(R.id.button_reminder_save) == null; i++) {
            RunningApp.idle();
        }
        RunningApp.tap(app.findViewById(R.id.button_reminder_save));
        AlarmManager alarms = (AlarmManager) app.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // a reboot drops every alarm; the boot broadcast sets the reminder again
        for (int i = 0; i < 10 && shadowOf(alarms).getNextScheduledAlarm() != null; i++) {
            alarms.cancel(shadowOf(alarms).getNextScheduledAlarm().operation);
        }
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm again = shadowOf(alarms).getNextScheduledAlarm();
        // the same reminder, or the ride's later one when the clock has passed the first meanwhile
        assertNotNull(again);
        assertTrue(again.getTriggerAtMs() >= alarm.getTriggerAtMs());
        // the alarm goes off: the reminder's notification shows, with the stop and time of the ride
        again.operation.send();
        RunningApp.idle();
        NotificationManager notifications = (NotificationManager) app.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.haf_app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        // the reminder tells of the ride's start or, when the start is too near, of its arrival
        assertTrue(String.valueOf(shown.extras.get(Notification.EXTRA_TEXT)).matches("(?s).*(Westend|Flughafen).*"));

        // back at the connections, the second and the third RE 1, half an hour apart, each get a check-out reminder
        // 2 minutes before their departure: each keeps its own alarm (stop alerts' alarms carry their stop as action)
        app.getOnBackPressedDispatcher().onBackPressed();
        RunningApp.waitForText(app, "0 changes");
        for (int trip = 1; trip <= 2; trip++) {
            RunningApp.tap(connectionRow(app, trip));
            assertNotNull(RunningApp.waitForText(app, "1 towards"));
            setCheckOutReminder(app);
            app.getOnBackPressedDispatcher().onBackPressed();
            RunningApp.waitForText(app, "0 changes");
        }
        int checkOuts = 0;
        for (ShadowAlarmManager.ScheduledAlarm each : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(each.operation).getSavedIntent();
            if (fired.getComponent() != null && fired.getComponent().getClassName().equals(ConnectionAlertNotificationReceiver.class.getName())
                    && fired.getAction() == null) {
                checkOuts++;
            }
        }
        assertEquals(2, checkOuts);

        // the Alerts entry lists the reminders, each with its start on the upper line, its destination below
        DrawerEntries.open(app, "push");
        for (int i = 0; i < 200 && app.findViewById(R.id.text_subscr_departure) == null; i++) {
            RunningApp.idle();
        }
        TextView start = app.findViewById(R.id.text_subscr_departure);
        TextView destination = app.findViewById(R.id.text_subscr_arrival);
        assertNotNull(String.valueOf(RunningApp.shownTexts(app)), start);
        assertTrue(start.getText().toString(), start.getText().toString().contains("Westend"));
        assertTrue(destination.getText().toString(), destination.getText().toString().contains("Flughafen"));
    }

    /** The {@code index}th connection row (from 0) of the shown connections. */
    private static View connectionRow(TalnolorApp app, int index) {
        RecyclerView list = app.findViewById(R.id.list_connection);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (RunningApp.findText(list.getChildAt(i), "0 changes") != null && index-- == 0) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("too few connections: " + RunningApp.shownTexts(list));
    }

    /** From the details' push button, the reminder settings: 2 minutes for the check-out, then save. */
    private static void setCheckOutReminder(TalnolorApp app) {
        RunningApp.tap(app.findViewById(R.id.button_push));
        pick(app, app.getString(R.string.haf_pushdialog_set_change_reminder));
        for (int i = 0; i < 100 && app.findViewById(R.id.button_reminder_save) == null; i++) {
            RunningApp.idle();
        }
        RunningApp.tap(app.findViewById(R.id.button_reminder_check_out));
        // the minutes 0, 2, 5 and 10 are offered
        pick(app, null);
        RunningApp.tap(app.findViewById(R.id.button_reminder_save));
    }

    /** Picks the item of that text in the latest list dialog; with a null text, its second item. */
    private static void pick(TalnolorApp app, String text) {
        androidx.appcompat.app.AlertDialog menu = null;
        for (int i = 0; i < 100 && (menu == null || !menu.isShowing()); i++) {
            RunningApp.idle();
            if (org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog) {
                menu = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            }
        }
        android.widget.ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (text == null ? i == 1 : text.equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(null, i, i);
            }
        }
        RunningApp.idle();
    }
}
