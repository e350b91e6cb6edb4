package de.talnolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/**
 * Links that another app or the browser opens (the app's own scheme and geo: points): each opens the
 * screen it names with the link's values. The first link starts the app, the others reach it running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class LinkJobTest {

    private TalnolorApp app;

    private List<String> open(Intent intent) {
        if (app == null) {
            app = RunningApp.start(TalnolorApp.class, intent);
        } else {
            app.onNewIntent(intent);
        }
        for (int i = 0; i < 30; i++) {
            RunningApp.idle();
        }
        return RunningApp.shownTexts(app);
    }

    private List<String> open(String link) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private String screen() {
        TalnolorViewFragment screen = app.getScreenNavigation().getCurrentScreen();
        return screen == null ? "" : screen.getClass().getSimpleName();
    }

    @Test
    public void linksOpenTheirScreens() {
        List<String> shown = open("talnolor://stboard?input=Main+Station&time=10:15");
        assertEquals("LocationOverviewFragment", screen());
        assertTrue(shown.contains("Main Station"));

        shown = open("talnolor://query?S=Main+Station&Z=Airport");
        assertEquals("ConnectionRequestScreen", screen());
        assertTrue(shown.indexOf("Main Station") >= 0 && shown.indexOf("Main Station") < shown.indexOf("Airport"));

        shown = open("geo:52.5,13.4?q=Town+Hall");
        assertEquals("ConnectionRequestScreen", screen());
        assertTrue(shown.indexOf("Current position") >= 0 && shown.indexOf("Current position") < shown.indexOf("Town Hall"));

        shown = open("talnolor://trainsearch?input=RE+7");
        assertEquals("TrainSearchScreen", screen());
        assertTrue(shown.contains("RE 7"));

        // a link without the reconstruction it names leaves the screen as it is
        open("talnolor://query?method=recon");
        assertEquals("TrainSearchScreen", screen());

        // a link with an empty date opens the station board all the same
        shown = open("talnolor://stboard?input=Market+Square&date=&time=10:15");
        assertEquals("LocationOverviewFragment", screen());
        assertTrue(shown.contains("Market Square"));
    }
}
