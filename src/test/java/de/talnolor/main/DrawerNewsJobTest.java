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
import de.talnolor.ui.news.screen.NewsScreen;

/** The news entry shows the news screen (empty while no feed is set). */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerNewsJobTest {

    @Test
    public void newsOpens() {
        TalnolorApp app = RunningApp.start();
        TalnolorViewFragment screen = DrawerEntries.open(app, "news");
        assertTrue(String.valueOf(screen), screen instanceof NewsScreen);
        assertEquals(app.getString(R.string.haf_nav_title_news), screen.getTitle());
    }
}
