package de.talnolor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalTime;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.home.screen.FavoriteConnectionPageFragment;
import de.talnolor.planner.overview.ConnectionOverviewViewModel;
import de.talnolor.testutil.RunningApp;
import de.talnolor.ui.planner.screen.ConnectionOverviewScreen;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;

/**
 * Journey planning: from and to are picked, a via is chosen, the search lists the connections of the timetable
 * backend, a later page adds the next ones, and a connection opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class JourneyPlanningJobTest {

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            Fragment found = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String time(int minute) {
        // the clock shows a time after midnight as the next day's
        minute %= 24 * 60;
        return String.format(Locale.ROOT, "%02d:%02d", minute / 60, minute % 60);
    }

    @Test
    public void connectionsFromStartToTargetAndTheirDetails() {
        // a deployment that shows the request's via button
        RunningApp.deploy("SHOW_VIA_BUTTON_CONNECTION_REQUEST", "1");
        TalnolorApp app = RunningApp.start();
        RunningApp.enterTrip(app);
        // no via is chosen: the request shows no via text
        assertFalse(app.findViewById(R.id.text_via_description).isShown());
        // the via editor offers one empty via row between start and target; Zoo is chosen there
        RunningApp.tap(app.findViewById(R.id.button_via));
        ViewGroup via = app.findViewById(R.id.list_via_edit_itinerary).findViewWithTag("TAG_VIA0");
        RunningApp.tap(RunningApp.overlay((ViewGroup) via.findViewById(R.id.input_via)));
        ((EditText) app.findViewById(R.id.input_location_name)).setText("zoo");
        RunningApp.tap(RunningApp.waitForText(app, "Zoo"));
        RunningApp.tap(app.findViewById(R.id.button_via_edit_done));
        assertNotNull(RunningApp.waitForText(app, "Via Zoo"));
        // the request leaves for now: the backend takes its own time as the asked one
        LocalTime asked = LocalTime.now();
        RunningApp.tap(app.findViewById(R.id.button_search_default));
        // Westend and Flughafen are the ends of the RE 1: the connections go through without a change
        RunningApp.waitForText(app, "0 changes");
        // the list settles once every connection group has answered
        for (int i = 0; i < 30; i++) {
            RunningApp.idle();
        }
        TextView connection = RunningApp.waitForText(app, "0 changes");
        assertNotNull(connection);
        ConnectionOverviewViewModel overview = ConnectionOverviewViewModel.Companion.getInstance(app,
                find(app.getSupportFragmentManager(), ConnectionOverviewScreen.class), null);
        // the first row leaves with the first RE 1 at or after the asked time (every 30 minutes from 05:00,
        // the last at 23:30) and arrives 34 minutes later; the stops agree with the request, so they are not repeated
        int minute = asked.getHour() * 60 + asked.getMinute();
        int departure = minute > 23 * 60 + 30 ? 5 * 60 : Math.max(5 * 60, (minute + 29) / 30 * 30);
        List<String> shown = RunningApp.shownTexts(app);
        assertEquals(time(departure + 34), shown.get(shown.indexOf(time(departure)) + 1));
        // a later page: the overview's model asks for the connections after the listed ones (its screen
        // has no later button of its own)
        RecyclerView list = app.findViewById(R.id.list_connection);
        int firstPage = list.getAdapter().getItemCount();
        overview.resetGroup(overview.getGroupIds().get(0));
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() <= firstPage; i++) {
            RunningApp.idle();
        }
        assertTrue(list.getAdapter().getItemCount() > firstPage);
        connection = RunningApp.waitForText(app, "0 changes");
        RunningApp.tap(connection);
        // the details show the RE 1 (its number and direction) from the stop where it leaves to the one where it arrives
        assertNotNull(RunningApp.waitForText(app, "1 towards"));
        assertNotNull(RunningApp.waitForText(app, "Westend"));
        assertNotNull(RunningApp.waitForText(app, "Flughafen"));
    }

    @Test
    public void aFavouriteConnectionPageComesBackWhenItsScreenIsRecreated() {
        TalnolorApp app = RunningApp.start();
        FragmentManager fragments = app.getSupportFragmentManager();
        Fragment screen = new Fragment();
        fragments.beginTransaction().add(screen, "screen").commitNow();
        TalnolorConnectionRequestParams trip = new TalnolorConnectionRequestParams(
                new Location.Builder("Westend", 1).build(), new Location.Builder("Flughafen", 1).build(), null);
        screen.getChildFragmentManager().beginTransaction().add(new FavoriteConnectionPageFragment(app, trip, null), "page").commitNow();
        // the system keeps the screen's state and builds the screen and its page anew from it
        Fragment recreated = new Fragment();
        recreated.setInitialSavedState(fragments.saveFragmentInstanceState(screen));
        fragments.beginTransaction().add(recreated, "recreated").commitNow();
        View page = recreated.getChildFragmentManager().findFragmentByTag("page").requireView();
        assertEquals("Westend", ((ConnectionOverviewHeaderView) page.findViewById(de.talnolor.common.R.id.favorite_connection_header)).getStartTitle());
    }
}
