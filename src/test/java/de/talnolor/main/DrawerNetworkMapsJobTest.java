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
import de.talnolor.maps.screen.LineNetworkOverviewScreen;

/** The network maps entry opens its overview, which settles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerNetworkMapsJobTest {

    @Test
    public void networkMapsOpensAndSettles() {
        TalnolorViewFragment screen = DrawerEntries.open(RunningApp.start(), "networkmaps");
        assertTrue(String.valueOf(screen), screen instanceof LineNetworkOverviewScreen);
        assertTrue(org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
    }
}
