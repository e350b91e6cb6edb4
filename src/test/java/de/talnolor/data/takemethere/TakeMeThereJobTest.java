/*
 * Checks, on a started app, that a TAKE_ME intent carrying the history key of a place saved as a
 * favourite leads to a screen that shows the current position before that favourite. The favourite
 * is stored first, so the key in the intent already names a stored entry. The test then sends the
 * intent, lets the app idle and reads the texts shown on screen.
 */
package de.talnolor.data.takemethere;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/** A take-me-there favourite: the TAKE_ME intent of a saved place searches the way there from here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class TakeMeThereJobTest {

    @Test
    public void takeMeIntentSearchesToTheSavedPlace() {
        TalnolorApp app = RunningApp.start();
        Location townHall = new Location.Builder("Town Hall", 1).withCoordinates(52500000, 13400000).build();
        History.getLocationHistory().markAsFavorite(
                new SmartLocation(townHall, "Home", null, null, null, System.currentTimeMillis()), true);

        // The extra is the location's own history key, the same one under which the favourite
        // above was stored.
        app.onNewIntent(new Intent("de.talnolor.android.actions.TAKE_ME")
                .putExtra("de.talnolor.android.extras.HISTORY_SMARTLOCATION_KEY", townHall.getHistoryKey()));
        // The shown texts are read only after twenty idle rounds, so whatever the intent starts
        // must be done within them.
        for (int i = 0; i < 20; i++) {
            RunningApp.idle();
        }
        List<String> shown = RunningApp.shownTexts(app);
        // indexOf gives -1 for a missing text, so both texts must be present in this order: for
        // ["Current position", "Home"] it checks 0 >= 0 and 0 < 1, while a missing "Home" makes
        // the second part 0 < -1 and fails.
        assertTrue(shown.indexOf("Current position") >= 0 && shown.indexOf("Current position") < shown.indexOf("Home"));
    }
}
