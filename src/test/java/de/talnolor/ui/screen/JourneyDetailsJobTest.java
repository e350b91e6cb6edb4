/*
 * Starts the app, opens a connection's trip details and taps the section whose text contains "1
 * towards". It then checks that the main container shows a JourneyDetailsScreen and that the stop
 * Zoo is shown.
 */
package de.talnolor.ui.screen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/**
 * A train's journey: in a connection's details the RE 1's section opens the train's journey details, which
 * list its stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class JourneyDetailsJobTest {

    @Test
    public void sectionOpensTheTrainsStops() {
        TalnolorApp app = RunningApp.start();
        RunningApp.openTripDetails(app);
        // waitForText returns the view holding the text so that it can be tapped.
        RunningApp.tap(RunningApp.waitForText(app, "1 towards"));
        // A fixed twenty idle rounds let the navigation settle before the screen is read; this is
        // a count, not a wait for a condition.
        for (int i = 0; i < 20; i++) {
            RunningApp.idle();
        }
        // The shown texts serve as the failure message, listing what was visible when the check
        // failed.
        assertTrue(RunningApp.shownTexts(app).toString(),
                app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN) instanceof JourneyDetailsScreen);
        assertNotNull(RunningApp.shownTexts(app).toString(), RunningApp.waitForText(app, "Zoo"));
    }
}
