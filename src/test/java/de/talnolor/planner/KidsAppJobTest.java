package de.talnolor.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.app.menu.navigationactions.KidsConnection;
import de.talnolor.data.Connection;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.main.TalnolorApp;
import de.talnolor.planner.details.KidsAppDetailsScreen;
import de.talnolor.planner.details.TalnolorKidsAppDetailsScreen;
import de.talnolor.planner.overview.KidsAppOverviewScreen;
import de.talnolor.planner.request.kids.KidsAppViewModel;
import de.talnolor.testutil.RunningApp;

/**
 * The kids' app: on its dial the child drags the avatar from one favourite to another; the connections
 * between them are listed, one opens its details, and the trip starts on the navigate screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class KidsAppJobTest {

    @Test
    public void dragFromFavouriteToFavouriteShowsTheTrip() {
        TalnolorApp app = RunningApp.start();
        // Westend and Flughafen are the ends of the RE 1: the connections go through without a change
        searchWestendToFlughafen(app);
        assertTrue(screen(app) instanceof KidsAppOverviewScreen);

        RecyclerView connections = app.findViewById(R.id.list_connection);
        // the first connection's departure at Westend, as the list shows it
        String departure = RunningApp.shownTexts(connections.getChildAt(0).findViewById(R.id.stoptime_departure)).get(0);
        assertTrue(departure, departure.matches("\\d\\d:\\d\\d"));
        String arrival = RunningApp.shownTexts(connections.getChildAt(0).findViewById(R.id.stoptime_arrival)).get(0);
        RunningApp.tap(connections.getChildAt(0));
        idle();
        assertTrue(screen(app) instanceof TalnolorKidsAppDetailsScreen);
        View details = screen(app).requireView();
        // the trip's slices, from its first stop on
        View slices = details.findViewById(R.id.list_connection);
        for (int i = 0; i < 100 && RunningApp.findText(slices, "Westend") == null; i++) {
            RunningApp.idle();
        }
        assertNotNull(RunningApp.findText(slices, "Westend"));
        // where the child gets on at the departure the list showed, the RE 1 towards Flughafen, and Flughafen at the arrival
        assertEquals(Arrays.asList(departure, "Westend", "RE 1", "Flughafen", arrival, "Flughafen"),
                RunningApp.shownTexts(slices));

        RunningApp.tap(details.findViewById(R.id.fab_start_navigation));
        assertNotNull(RunningApp.waitForText(app, "From Westend"));
        // the boarding card names the train; the RE 1 leaves Westend, where the child gets on, at the time the list showed
        assertNotNull(RunningApp.waitForText(app, "RE 1 departs at " + departure));
        List<String> card = RunningApp.shownTexts(app);
        int getOn = card.indexOf("Get on the RE 1");
        assertTrue(card.toString(), getOn >= 0 && getOn < card.indexOf("RE 1 departs at " + departure));
    }

    @Test
    public void plannerDetailsListTheTripsSlices() {
        TalnolorApp app = RunningApp.start();
        Connection connection = searchWestendToFlughafen(app).getConnectionState().getValue().getConnectionList().getConnection(0);
        PlannerViewModelHolder holder = new PlannerViewModelHolder(new FormatterFactory(app), new PlannerResourceProviderFactory(app));
        new PlannerActions(app, app, holder).showConnectionDetails(null, connection);
        KidsAppDetailsScreen details = null;
        for (int i = 0; i < 100 && (details = detailsScreen(app.getSupportFragmentManager())) == null; i++) {
            RunningApp.idle();
        }
        assertNotNull(String.valueOf(RunningApp.shownTexts(app)), details);
        // the trip's slices: the child gets on the RE 1 at Westend and off at Flughafen
        View slices = details.requireView().findViewById(R.id.list_connection);
        for (int i = 0; i < 100 && RunningApp.findText(slices, "RE 1") == null; i++) {
            RunningApp.idle();
        }
        List<String> shown = RunningApp.shownTexts(slices);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Westend", "RE 1", "Flughafen")));
    }

    @Test
    public void aCancelledSearchLoadsNoConnections() {
        TalnolorApp app = RunningApp.start();
        KidsAppViewModel kids = searchWestendToFlughafen(app);
        // the search runs again and is cancelled at once
        kids.resetRequest();
        kids.cancelConnections();
        idle();
        for (int i = 0; i < 200 && kids.getConnectionState().getValue().isLoading(); i++) {
            RunningApp.idle();
        }
        idle();
        // the overview's list stays empty and stops loading
        View overview = screen(app).requireView();
        assertEquals(0, ((RecyclerView) overview.findViewById(R.id.list_connection)).getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) overview.findViewById(R.id.swipe_refresh)).isRefreshing());
    }

    /** The child drags the avatar from Westend to Flughafen; the search's view model once the connections are listed. */
    private static KidsAppViewModel searchWestendToFlughafen(TalnolorApp app) {
        favourite("Westend", 52517000, 13285000);
        favourite("Flughafen", 52366000, 13503000);
        app.screenNavigation.showStack(KidsConnection.INSTANCE);
        idle();
        ViewGroup dial = app.findViewById(R.id.kidsapp_selection_circle);
        drag(app, slot(dial, "Westend"), slot(dial, "Flughafen"));
        assertNotNull(RunningApp.waitForText(app, "0 changes"));
        return new ViewModelProvider(ViewModelExtensions.scopedViewModelStore(app, screen(app), "kids"),
                app.getDefaultViewModelProviderFactory()).get(KidsAppViewModel.class);
    }

    private static void favourite(String name, int x, int y) {
        Location stop = new Location.Builder(name, 1).withCoordinates(x, y).build();
        History.getLocationHistory().markAsFavorite(
                new SmartLocation(stop, null, null, null, null, System.currentTimeMillis()), true);
    }

    /** The dial's slot that carries the stop of that name. */
    private static View slot(ViewGroup dial, String name) {
        for (int i = 0; i < dial.getChildCount(); i++) {
            Object tag = dial.getChildAt(i).getTag(R.id.tag_drag_and_drop);
            if (tag instanceof Location && name.equals(((Location) tag).getName())) {
                return dial.getChildAt(i);
            }
        }
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < dial.getChildCount(); i++) {
            seen.append(dial.getChildAt(i).getClass().getSimpleName()).append('=')
                    .append(dial.getChildAt(i).getTag(R.id.tag_drag_and_drop)).append("; ");
        }
        throw new AssertionError("no slot for " + name + ": " + seen + RunningApp.shownTexts(dial.getRootView()));
    }

    /** A finger goes down on one view, moves over the other and lifts there. */
    private static void drag(TalnolorApp app, View from, View to) {
        int[] a = centre(from);
        int[] b = centre(to);
        View window = app.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, b[0], b[1], 0));
        idle();
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** The shown kids' details screen, at any depth of the fragments, or null. */
    private static KidsAppDetailsScreen detailsScreen(androidx.fragment.app.FragmentManager fragments) {
        for (androidx.fragment.app.Fragment fragment : fragments.getFragments()) {
            KidsAppDetailsScreen found = fragment instanceof KidsAppDetailsScreen ? (KidsAppDetailsScreen) fragment
                    : fragment.isAdded() ? detailsScreen(fragment.getChildFragmentManager()) : null;
            if (found != null && found.getView() != null) {
                return found;
            }
        }
        return null;
    }

    private static androidx.fragment.app.Fragment screen(TalnolorApp app) {
        return app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN);
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            RunningApp.idle();
        }
    }
}
