package de.talnolor.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.main.TalnolorApp;
import de.talnolor.navigation.map.NavigationMapScreen;
import de.talnolor.testutil.RunningApp;
import de.talnolor.utils.DateTimeUtils;

/**
 * The trip companion: a deployment with navigation in the background offers the navigate button in a
 * connection's details; it starts the navigation screen for that connection, whose cards and notification
 * move on when the trip's departure comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class TripCompanionJobTest {

    @Test
    public void navigateFromTheDetailsOpensTheNavigation() {
        RunningApp.deploy("NAVIGATION_MODE", "BACKGROUND");
        // the user lets the app set exact alarms and show notifications
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        TalnolorApp app = RunningApp.start();
        shadowOf(app.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        RunningApp.openTripDetails(app);

        RunningApp.tap(app.findViewById(R.id.button_start_navigation));
        for (int i = 0; i < 20; i++) {
            RunningApp.idle();
        }
        // the navigation screen for the connection, under its title, with its start card (its departure at a
        // time, or tomorrow once the day's last train has gone) and its stop button
        assertTrue(RunningApp.shownTexts(app).toString(),
                app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN) instanceof NavigationMapScreen);
        assertNotNull(RunningApp.findText(app.getWindow().getDecorView(), "Navigation"));
        assertNotNull(RunningApp.shownTexts(app).toString(), RunningApp.findText(app.getWindow().getDecorView(), "Departure "));
        assertNotNull(RunningApp.findText(app.getWindow().getDecorView(), app.getString(R.string.haf_navigate_stop)));
        ViewPager2 pager = app.findViewById(R.id.navigation_swipe);
        assertEquals(0, pager.getCurrentItem());
        // the start card names where the trip starts
        assertEquals("Westend", ((TextView) pager.findViewById(R.id.text_navigate_card_location)).getText().toString());
        // the notification names the coming section: the train from Westend
        String before = navigationNotification(app);
        assertTrue(before, before.endsWith("more stops, from Westend"));

        // the clock reaches the train's departure, the alarms the navigation set go off: the cards move on to
        // the train's card; at the train's next stop the notification counts one stop less
        AlarmManager alarms = (AlarmManager) app.getApplication().getSystemService(Context.ALARM_SERVICE);
        passTo(alarms, "de.talnolor.android.actions.TRIP_START");
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(RunningApp.findText(app.getWindow().getDecorView(), "RE 1"));
        passTo(alarms, "de.talnolor.android.action.NEXT_STOP");
        assertTrue(navigationNotification(app), navigationNotification(app).startsWith("4 more stops"));
    }

    /** The clock runs on to the time of the app's next alarm for {@code action}; the alarms due by then go off. */
    private static void passTo(AlarmManager alarms, String action) {
        long time = Long.MAX_VALUE;
        for (ShadowAlarmManager.ScheduledAlarm each : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(each.operation).getSavedIntent().getAction())) {
                time = Math.min(time, each.getTriggerAtMs());
            }
        }
        assertTrue(action, time != Long.MAX_VALUE && time > DateTimeUtils.getCurrentTimeMillis());
        DateTimeUtils.setClock(Clock.fixed(Instant.ofEpochMilli(time + 1000), ZoneId.systemDefault()));
        for (ShadowAlarmManager.ScheduledAlarm each : shadowOf(alarms).getScheduledAlarms()) {
            if (each.getType() == AlarmManager.RTC_WAKEUP && each.getTriggerAtMs() <= time + 1000) {
                shadowOf(alarms).fireAlarm(each);
            }
        }
        for (int i = 0; i < 5; i++) {
            RunningApp.idle();
        }
    }

    /** The text of the navigation's notification; null when none is shown. */
    private static String navigationNotification(TalnolorApp app) {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification each : shadowOf(notifications).getAllNotifications()) {
            if (app.getString(R.string.haf_navigation).equals(String.valueOf(each.extras.get(Notification.EXTRA_TITLE)))) {
                return String.valueOf(each.extras.get(Notification.EXTRA_TEXT));
            }
        }
        return null;
    }
}
