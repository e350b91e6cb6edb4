package de.talnolor.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.testutil.RunningApp;

/** The app starts: its Application and the launcher activity come up. */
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
    }
}
