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
import de.talnolor.ui.history.screen.HistoryScreenFragment;

/** The saved connections entry shows the tabs of future and past trips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerSavedConnectionsJobTest {

    @Test
    public void savedConnectionsShowsFutureAndPastTabs() {
        TalnolorApp app = RunningApp.start();
        TalnolorViewFragment screen = DrawerEntries.open(app, "saved_connections");
        assertTrue(String.valueOf(screen), screen instanceof HistoryScreenFragment);
        List<String> texts = RunningApp.shownTexts(screen.requireView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.haf_history_title_future_trips)));
        assertTrue(texts.contains(app.getString(R.string.haf_history_title_past_trips)));
    }
}
