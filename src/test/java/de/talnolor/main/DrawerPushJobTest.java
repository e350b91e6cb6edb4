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
import de.talnolor.ui.notification.screen.PushCenterMainScreen;

/** The alerts entry shows the push center with its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerPushJobTest {

    @Test
    public void pushShowsItsTabs() {
        TalnolorViewFragment screen = DrawerEntries.open(RunningApp.start(), "push");
        assertTrue(String.valueOf(screen), screen instanceof PushCenterMainScreen);
        assertEquals(2, DrawerEntries.tabCount(screen, R.id.tab_host_view_push_center));
    }
}
