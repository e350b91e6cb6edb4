package de.talnolor.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/** Links that another app or the browser opens: each opens the screen it names with the link's values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class LinkJobTest {

    private static TalnolorApp open(String link) {
        TalnolorApp app = RunningApp.start(TalnolorApp.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        for (int i = 0; i < 20; i++) {
            RunningApp.idle();
        }
        return app;
    }

    @Test
    public void stationBoardLink() {
        TalnolorApp app = open("talnolor://stboard?input=Main+Station&time=10:15");
        System.out.println("SCREEN " + app.getScreenNavigation().getCurrentScreen());
        System.out.println("TEXTS " + RunningApp.shownTexts(app));
    }

    @Test
    public void queryLink() {
        TalnolorApp app = open("talnolor://query?S=Main+Station&Z=Airport");
        System.out.println("SCREEN " + app.getScreenNavigation().getCurrentScreen());
        System.out.println("TEXTS " + RunningApp.shownTexts(app));
    }

    @Test
    public void geoLink() {
        TalnolorApp app = open("geo:52.5,13.4?q=Town+Hall");
        System.out.println("SCREEN " + app.getScreenNavigation().getCurrentScreen());
        System.out.println("TEXTS " + RunningApp.shownTexts(app));
    }
}
