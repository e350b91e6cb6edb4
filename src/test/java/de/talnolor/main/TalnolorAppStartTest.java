package de.talnolor.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.home.screen.HomeScreen;
import de.talnolor.testutil.RunningApp;

/** The app starts: its Application and the launcher activity come up, showing the first screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class TalnolorAppStartTest {

    @Test
    public void launcherAsksForLocationAndShowsMainContent() {
        TalnolorApp activity = RunningApp.start();
        assertNotNull(RunningApp.locationRequest);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                RunningApp.locationRequest.requestedPermissions);
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertFalse(activity.isFinishing());
        // The first screen is MAIN_STACK's: the home screen with its shortcuts module.
        assertTrue(activity.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN) instanceof HomeScreen);
        assertNotNull(activity.findViewById(R.id.home_module_shortcuts_list));
    }
}
