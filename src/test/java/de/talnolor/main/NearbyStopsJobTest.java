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

import de.talnolor.android.R;
import de.talnolor.testutil.RunningApp;

/**
 * Nearby stops: on the departure screen the nearby button takes the phone's position and lists the stops
 * around it, nearest first (the location check with the stations around it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class NearbyStopsJobTest {

    @Test
    public void nearbyButtonListsTheStopsAroundThePhone() {
        TalnolorApp app = RunningApp.start();
        // a phone that may locate itself, with location on, whose last position is a few steps from the Rathaus stop
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5182);
        here.setLongitude(13.3878);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        RunningApp.open(app, "departure");
        RunningApp.tap(app.findViewById(R.id.button_nearby_locations));
        assertNotNull(RunningApp.waitForText(app, "Rathaus"));
        assertNotNull(RunningApp.waitForText(app, "Marktplatz"));
        // stops far from the position are not offered
        assertNull(RunningApp.findText(app.getWindow().getDecorView(), "Flughafen"));
    }
}
