package de.talnolor.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.Connection;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/**
 * A saved connection's details are refreshed by a pull: the timetable backend rebuilds the connection from its
 * reconstruction context, and the details show the rebuilt connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class ConnectionRefreshJobTest {

    @Test
    public void pullRebuildsTheSavedConnection() throws Exception {
        // a deployment that lets the details be refreshed by a pull
        RunningApp.deploy("REFRESH_MODE", "PULL_TO_REFRESH_ONLY");
        RunningApp.deploy("REFRESH_DETAIL_SCREEN_ENABLED", "1");
        TalnolorApp app = RunningApp.start();
        RunningApp.openSavedConnection(app);
        ConnectionDetailsScreen details = (ConnectionDetailsScreen) app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN);
        Connection saved = details.getSelectedConnection();
        int toasts = ShadowToast.shownToastCount();

        // the user pulls the details down
        SwipeRefreshLayout pull = app.findViewById(R.id.view_connection_detail_container);
        assertTrue(pull.isEnabled());
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        for (int i = 0; i < 200 && details.getSelectedConnection() == saved; i++) {
            RunningApp.idle();
        }
        RunningApp.idle();

        // the rebuilt connection shows: the same ride from Westend to Flughafen, no error, the pull ended
        Connection rebuilt = details.getSelectedConnection();
        assertNotSame(saved, rebuilt);
        assertEquals(saved.getReconstructionKey(), rebuilt.getReconstructionKey());
        assertEquals("Westend", rebuilt.getOrigin().getLocation().getName());
        assertEquals("Flughafen", rebuilt.getDestination().getLocation().getName());
        assertNotNull(RunningApp.waitForText(app, "1 towards"));
        assertFalse(pull.isRefreshing());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
