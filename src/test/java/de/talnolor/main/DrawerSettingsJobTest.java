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
import de.talnolor.ui.screen.SettingsFragment;

/** The settings entry shows the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerSettingsJobTest {

    @Test
    public void settingsOpens() {
        TalnolorApp app = RunningApp.start();
        TalnolorViewFragment screen = DrawerEntries.open(app, "settings");
        assertTrue(String.valueOf(screen), screen instanceof SettingsFragment);
        assertEquals(app.getString(R.string.haf_nav_title_settings), screen.getTitle());
    }
}
