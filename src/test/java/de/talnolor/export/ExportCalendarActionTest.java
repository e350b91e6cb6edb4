/*
 * Checks that ExportCalendarAction, run on a dummy trip, starts a calendar insert intent with the
 * given title and text, the origin stop's name as event location and an event length equal to the
 * trip's duration. The configuration is set up first, then the action executes on a plain activity
 * and the started intent is read from the activity's shadow.
 */
package de.talnolor.export;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import de.talnolor.app.MainConfig;
import de.talnolor.app.config.Config;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.dummy.DummyData;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExportCalendarActionTest {

    @Test
    public void exportOpensTheCalendarWithTheTripFromItsDepartureStop() {
        // No deployment settings: every setting keeps the code's default.
        new MainConfig((Config) Proxy.newProxyInstance(Config.class.getClassLoader(), new Class<?>[]{Config.class},
                (proxy, method, args) -> "containsKey".equals(method.getName()) ? false : args[1]));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Connection trip = DummyData.getDummyTrip();

        ExportCalendarAction action = new ExportCalendarAction(trip);
        action.setTitle("Trip to the office");
        action.setText("Leave on time");
        // Executing starts the insert intent on the activity, where the shadow below picks it up.
        action.execute(activity);

        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Trip to the office", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Leave on time", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
        // The event location is the name of the trip's origin location.
        assertEquals(trip.getOrigin().getLocation().getName(), insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // -1 as the default shows when an extra is missing.
        long begin = insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1);
        long end = insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, -1);
        // The event spans the trip duration in whole minutes: a 34-minute trip gives 34 × 60000 =
        // 2040000 ms between begin and end.
        assertEquals(ConnectionUtils.toMinutes(trip.getDuration()) * 60000L, end - begin);
    }
}
