package de.talnolor.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.testutil.RunningApp;

/**
 * Nearby stops: the departure screen's nearby button takes the device's position and lists the stops
 * around it, nearest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class NearbyStopsJobTest {

    @Test
    public void stopsAroundThePositionAreListed() {
        TalnolorApp app = RunningApp.start();
        // the device knows where it is: a few steps from the Rathaus stop (the user allowed the precise
        // location, which grants the approximate one too)
        shadowOf(app.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5182);
        here.setLongitude(13.3878);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);

        RunningApp.open(app, "departure");
        RunningApp.tap(app.findViewById(R.id.button_nearby_locations));
        // the device reports its fixes to the position request that the button started
        for (int i = 0; i < 200 && RunningApp.findText(app.getWindow().getDecorView(), "Rathaus") == null; i++) {
            here.setTime(System.currentTimeMillis());
            here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(here);
            RunningApp.idle();
        }
        assertNotNull(RunningApp.waitForText(app, "Rathaus"));
        assertNotNull(RunningApp.waitForText(app, "Marktplatz"));
        // stops far from the position are not offered
        assertNull(RunningApp.findText(app.getWindow().getDecorView(), "Flughafen"));
    }
}
