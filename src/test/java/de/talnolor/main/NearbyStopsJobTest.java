package de.talnolor.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import de.talnolor.android.R;
import de.talnolor.testutil.RunningApp;

/**
 * Nearby stops: on the departure screen the nearby button takes the device's position and lists the
 * stops around it, nearest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class NearbyStopsJobTest {

    @Test
    public void nearbyButtonListsTheStopsAroundTheDevice() {
        TalnolorApp app = RunningApp.start();
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // the device's GPS knows where it is: a few steps from the Rathaus stop
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5182);
        here.setLongitude(13.3878);
        here.setAccuracy(15);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(here);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        RunningApp.open(app, "departure");
        RunningApp.tap(app.findViewById(R.id.button_nearby_locations));
        // the device answers: the user allows the location when asked, and the GPS reports its fixes
        Object answered = RunningApp.locationRequest;
        for (int i = 0; i < 200 && RunningApp.findText(app.getWindow().getDecorView(), "Rathaus") == null; i++) {
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                int[] granted = new int[asked.requestedPermissions.length];
                app.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            here.setTime(System.currentTimeMillis());
            here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(here);
            RunningApp.idle();
        }
        assertNotNull(String.valueOf(RunningApp.shownTexts(app)), RunningApp.waitForText(app, "Rathaus"));
        assertNotNull(RunningApp.waitForText(app, "Marktplatz"));
        // stops far from the position are not offered
        assertNull(RunningApp.findText(app.getWindow().getDecorView(), "Flughafen"));
    }
}
