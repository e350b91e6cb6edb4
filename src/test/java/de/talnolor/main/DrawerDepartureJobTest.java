package de.talnolor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import de.talnolor.android.R;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.testutil.DrawerEntries;
import de.talnolor.testutil.RunningApp;
import de.talnolor.location.request.StationTableRequestFragment;

/** The departures entry shows the station board request with its history tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerDepartureJobTest {

    @Test
    public void departureShowsStationRequest() {
        TalnolorViewFragment screen = DrawerEntries.open(RunningApp.start(), "departure");
        assertTrue(String.valueOf(screen), screen instanceof StationTableRequestFragment);
        assertEquals(1, DrawerEntries.tabCount(screen, R.id.tabhost_history));
    }
}
