package de.talnolor.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
        // the phone's last position is a few steps from the Rathaus stop
        RunningApp.locate(app, 52.5182, 13.3878);
        RunningApp.open(app, "departure");
        RunningApp.tap(app.findViewById(R.id.button_nearby_locations));
        assertNotNull(RunningApp.waitForText(app, "Rathaus"));
        assertNotNull(RunningApp.waitForText(app, "Marktplatz"));
        // stops far from the position are not offered
        assertNull(RunningApp.findText(app.getWindow().getDecorView(), "Flughafen"));
    }
}
