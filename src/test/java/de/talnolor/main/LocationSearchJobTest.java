package de.talnolor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.testutil.RunningApp;

/** Location search: on the departure screen the user types part of a name and picks a match of the timetable backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class LocationSearchJobTest {

    @Test
    public void typedTextListsMatchesAndThePickedOneIsTaken() {
        TalnolorApp app = RunningApp.start();
        RunningApp.open(app, "departure");
        RunningApp.tap(app.findViewById(R.id.input_station));
        EditText input = app.findViewById(R.id.input_location_name);
        View results = app.findViewById(R.id.list_location_results);
        input.setText("markt");
        assertNotNull(RunningApp.waitForText(app, "Marktplatz"));
        // only the stops whose name holds the typed text are offered
        assertNull(RunningApp.findText(results, "Hauptbahnhof"));
        // the same text typed again after clearing lists its matches again
        input.setText("");
        for (int i = 0; i < 100 && RunningApp.findText(results, "Marktplatz") != null; i++) {
            RunningApp.idle();
        }
        assertNull(RunningApp.findText(results, "Marktplatz"));
        input.setText("markt");
        TextView match = RunningApp.waitForText(app, "Marktplatz");
        assertNotNull(match);
        RunningApp.tap(match);
        assertEquals("Marktplatz", ((TextView) app.findViewById(R.id.input_station)).getText().toString());
    }
}
