package de.talnolor.main;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.testutil.RunningApp;

/**
 * Journey planning: from and to are picked, the search lists the connections of the timetable backend,
 * and a connection opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class JourneyPlanningJobTest {

    /** The part of a request field that takes the finger: the overlay above its input. */
    private static View overlay(TalnolorApp app, int field) {
        ViewGroup input = app.findViewById(field);
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i).isClickable()) {
                return input.getChildAt(i);
            }
        }
        return input;
    }

    @Test
    public void connectionsFromStartToTargetAndTheirDetails() {
        TalnolorApp app = RunningApp.start();
        RunningApp.open(app, "connection");
        RunningApp.tap(overlay(app, R.id.input_start));
        ((EditText) app.findViewById(R.id.input_location_name)).setText("west");
        RunningApp.tap(RunningApp.waitForText(app, "Westend"));
        RunningApp.tap(overlay(app, R.id.input_target));
        ((EditText) app.findViewById(R.id.input_location_name)).setText("flug");
        RunningApp.tap(RunningApp.waitForText(app, "Flughafen"));
        RunningApp.tap(app.findViewById(R.id.button_search_default));
        // Westend and Flughafen are the ends of the RE 1: the connections go through without a change
        RunningApp.waitForText(app, "0 changes");
        // the list settles once every connection group has answered
        for (int i = 0; i < 30; i++) {
            RunningApp.idle();
        }
        TextView connection = RunningApp.waitForText(app, "0 changes");
        assertNotNull(connection);
        RunningApp.tap(connection);
        // the details show the RE 1 (its number and direction) from the stop where it leaves to the one where it arrives
        assertNotNull(RunningApp.waitForText(app, "1 towards"));
        assertNotNull(RunningApp.waitForText(app, "Westend"));
        assertNotNull(RunningApp.waitForText(app, "Flughafen"));
    }
}
