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
import de.talnolor.home.screen.HomeScreen;

/** The drawer's home entry shows the home screen with its modules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerHomeJobTest {

    @Test
    public void homeShowsItsShortcuts() {
        TalnolorApp app = RunningApp.start();
        TalnolorViewFragment screen = DrawerEntries.open(app, "home");
        assertTrue(screen instanceof HomeScreen);
        List<String> texts = RunningApp.shownTexts(screen.requireView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.haf_nav_title_timetable)));
    }
}
