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
import de.talnolor.map.screen.MapScreen;

/** The live map entry shows the map screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerLiveMapJobTest {

    @Test
    public void livemapShowsMap() {
        TalnolorViewFragment screen = DrawerEntries.open(RunningApp.start(), "livemap");
        assertTrue(String.valueOf(screen), screen instanceof MapScreen);
    }
}
