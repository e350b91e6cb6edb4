/*
 * Drives the stop picker as another app would. It is started with the get-stop action and title
 * and hint extras. It lists matching stops for typed text, and a tap on one finishes it with that
 * stop's name, id and coordinates in the result intent.
 */
package de.talnolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.testutil.RunningApp;

/** Another app asks for a stop (ACTION_GET_STOP): the user searches and picks one, and the caller gets it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class StationFinderJobTest {

    @Test
    public void pickedStopGoesBackToTheCaller() {
        // The showtitle extra must appear as visible text, which the next line waits for.
        StationFinder finder = RunningApp.start(StationFinder.class, new Intent("de.talnolor.android.ACTION_GET_STOP")
                .putExtra("showtitle", "Pick your stop").putExtra("showhint", "Stop name"));
        assertNotNull(RunningApp.waitForText(finder, "Pick your stop"));
        EditText input = finder.findViewById(R.id.input_location_name);
        // A lowercase fragment of the name is typed, and the stop Marktplatz must still be offered
        // for it.
        input.setText("markt");
        TextView match = RunningApp.waitForText(finder, "Marktplatz");
        assertNotNull(match);
        RunningApp.tap(match);
        // Finishing happens through queued work, so this idles up to 50 rounds and stops early
        // once the activity is finishing.
        for (int i = 0; i < 50 && !finder.isFinishing(); i++) {
            RunningApp.idle();
        }

        assertTrue(finder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(finder).getResultCode());
        Intent result = shadowOf(finder).getResultIntent();
        assertEquals("Marktplatz", result.getStringExtra("station.name"));
        // getIntExtra falls back to 0 for a missing key, so each of these checks fails if its
        // extra was never put.
        assertEquals(8000002, result.getIntExtra("station.id", 0));
        assertEquals(13405000, result.getIntExtra("station.geo.x", 0));
        assertEquals(52519000, result.getIntExtra("station.geo.y", 0));
    }
}
