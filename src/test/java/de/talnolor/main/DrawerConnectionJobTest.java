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
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;

/** The trip planner entry shows the connection request with its history tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerConnectionJobTest {

    @Test
    public void connectionShowsRequestWithHistoryTabs() {
        TalnolorViewFragment screen = DrawerEntries.open(RunningApp.start(), "connection");
        assertTrue(String.valueOf(screen), screen instanceof ConnectionRequestScreen);
        assertEquals(2, DrawerEntries.tabCount(screen, R.id.tabhost_history));
    }
}
