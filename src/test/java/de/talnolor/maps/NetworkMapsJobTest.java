package de.talnolor.maps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import de.talnolor.app.menu.navigationactions.NetworkMaps;
import de.talnolor.maps.screen.LineNetworkOverviewScreen;
import de.talnolor.maps.screen.NetworkMapFragment;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.AppEntries;
import de.talnolor.testutil.RunningApp;

/** The network-maps entry lists the stand-in's maps; one downloads through NetworkMapWorker and shows; back on the list, a refresh ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class NetworkMapsJobTest {

    @Test
    public void entryListsMapsAndOneDownloadsAndShows() {
        TalnolorApp app = RunningApp.start();
        AppEntries.open(app, NetworkMaps.INSTANCE);
        AppEntries.waitFor("the map list", () -> AppEntries.findText(AppEntries.root(app), "Night buses") != null);
        View rail = row(AppEntries.findText(AppEntries.root(app), "Rail network"));

        rail.performClick();
        File tiles = app.getExternalFilesDir("tiles");
        AppEntries.waitFor("the downloaded map", () -> tiles.list((dir, name) -> name.endsWith(".png")).length == 1);
        AppEntries.waitFor("the list to see the download", () -> {
            row(AppEntries.findText(AppEntries.root(app), "Rail network")).performClick();
            RunningApp.idle();
            return shown(app, NetworkMapFragment.class) != null;
        });
        assertNotNull(shown(app, NetworkMapFragment.class).getView());
        assertTrue(new File(tiles, tiles.list((dir, name) -> name.endsWith(".zip"))[0]).length() > 0);

        // back on the list, a refresh ends its spinner once the maps are loaded again
        app.getOnBackPressedDispatcher().onBackPressed();
        AppEntries.waitFor("the map list again", () -> shown(app, LineNetworkOverviewScreen.class) != null);
        LineNetworkOverviewScreen list = (LineNetworkOverviewScreen) shown(app, LineNetworkOverviewScreen.class);
        SwipeRefreshLayout spinner = list.requireView().findViewById(de.talnolor.android.R.id.swipe_refresh);
        spinner.setRefreshing(true);
        list.loadNetworkMaps();
        AppEntries.waitFor("the spinner to stop", () -> !spinner.isRefreshing());
    }

    /** The list row that holds the view (a click on it is a click on the row). */
    private static View row(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.getParent() instanceof RecyclerView ? row : view;
    }

    /** The resumed fragment of that type, on the activity or one level below, or null. */
    private static Fragment shown(TalnolorApp app, Class<? extends Fragment> type) {
        for (Fragment fragment : app.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return fragment;
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child) && child.isResumed()) {
                    return child;
                }
            }
        }
        return null;
    }
}
