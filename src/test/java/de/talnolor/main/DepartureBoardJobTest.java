package de.talnolor.main;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.testutil.RunningApp;

/**
 * Departure board and journey details: the departures of a chosen stop are listed with their lines and
 * directions, and a departure opens its journey with the stops that follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DepartureBoardJobTest {

    @Test
    public void departuresOfTheStopAndAJourneyWithItsStops() {
        TalnolorApp app = RunningApp.start();
        RunningApp.open(app, "departure");
        RunningApp.tap(app.findViewById(R.id.input_station));
        ((EditText) app.findViewById(R.id.input_location_name)).setText("nord");
        RunningApp.tap(RunningApp.waitForText(app, "Nordpark"));
        RunningApp.tap(app.findViewById(R.id.button_search_default));
        // at Nordpark the S 2 leaves towards Hafen and the U 5 towards Universität
        assertNotNull(RunningApp.waitForText(app, "Universität"));
        // the departures come on the page of the departures tab, not on the arrivals' page
        ViewPager2 tabs = app.findViewById(R.id.tabHost_view_stationtable);
        View page = ((RecyclerView) tabs.getChildAt(0)).getLayoutManager().findViewByPosition(tabs.getCurrentItem());
        assertNotNull(RunningApp.findText(page, "Universität"));
        RunningApp.tap(RunningApp.waitForText(app, "Hafen"));
        // the journey lists the stops the S 2 serves after Nordpark
        assertNotNull(RunningApp.waitForText(app, "Rathaus"));
        assertNotNull(RunningApp.waitForText(app, "Hauptbahnhof"));
    }
}
