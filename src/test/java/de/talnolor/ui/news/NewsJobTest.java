package de.talnolor.ui.news;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.app.menu.navigationactions.News;
import de.talnolor.data.rss.RssRepository;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.AppEntries;
import de.talnolor.testutil.RunningApp;

/**
 * News from the news stand-in: the start's RSS sync stores the channels and their items, the News entry
 * lists the channels, a channel shows its items and an item opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class NewsJobTest {

    @Test
    public void syncStoresChannelsEntryListsThemAndAnItemOpens() {
        TalnolorApp app = RunningApp.start();
        AppEntries.waitFor("the stored channels", () -> RssRepository.getInstance().getChannels().size() == 2);

        AppEntries.open(app, News.INSTANCE);
        AppEntries.waitFor("the channel list", () -> AppEntries.findText(AppEntries.root(app), "Construction works") != null);
        row(AppEntries.findText(AppEntries.root(app), "Service news")).performClick();
        AppEntries.waitFor("the channel's items", () -> AppEntries.findText(AppEntries.root(app), "Timetable change in spring") != null);
        row(AppEntries.findText(AppEntries.root(app), "New night bus line N7")).performClick();
        AppEntries.waitFor("the opened item", () -> AppEntries.findText(AppEntries.root(app), "runs every 30 minutes") != null);
        assertEquals(2, RssRepository.getInstance().getChannels().size());
    }

    /** The list row that holds the view (a click on it is a click on the row). */
    private static View row(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.getParent() instanceof RecyclerView ? row : view;
    }
}
