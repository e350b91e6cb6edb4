package de.talnolor.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.locationsearch.LocationResultTarget;
import de.talnolor.testutil.RunningApp;
import de.talnolor.ui.screen.LocationVerifyFragment;

/**
 * Nearby stops: the stops around a position are listed, nearest first. The departure screen's nearby
 * button hands the device's position to this screen (the location check with the stations around it,
 * as StationTableLocationProxy opens it); the test hands it a position itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class NearbyStopsJobTest {

    @Test
    public void stopsAroundThePositionAreListed() {
        TalnolorApp app = RunningApp.start();
        RunningApp.open(app, "departure");
        // a few steps from the Rathaus stop
        Location here = new Location.Builder("Stops nearby", 98).withGeoPoint(new GeoPoint(52.5182, 13.3878)).build();
        LocationVerifyFragment.showLocationVerify(app.getScreenNavigation(), here,
                new LocationResultTarget("StationTableLocationProxyNearbyLocation", 600), 2, true);
        assertNotNull(RunningApp.waitForText(app, "Rathaus"));
        assertNotNull(RunningApp.waitForText(app, "Marktplatz"));
        // stops far from the position are not offered
        assertNull(RunningApp.findText(app.getWindow().getDecorView(), "Flughafen"));
    }
}
