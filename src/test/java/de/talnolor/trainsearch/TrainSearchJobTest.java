package de.talnolor.trainsearch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;
import de.talnolor.ui.screen.JourneyDetailsScreen;

/**
 * The train search: the app's link names the train, the user searches, the matching S 2 trains are listed
 * and a tap on one opens its journey with its stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class TrainSearchJobTest {

    @Test
    public void searchListsTheTrainsAndOpensOnesStops() {
        TalnolorApp app = RunningApp.start(TalnolorApp.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("talnolor://trainsearch?input=S+2")));
        RunningApp.tap(app.findViewById(R.id.trainsearch_button_search).findViewById(R.id.button_search_default));
        // a finger on a row of the result list picks that train
        View row = RunningApp.waitForText(app, "Nordpark");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        for (int i = 0; i < 20; i++) {
            RunningApp.idle();
        }
        assertTrue(RunningApp.shownTexts(app).toString(),
                app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN) instanceof JourneyDetailsScreen);
        assertNotNull(RunningApp.shownTexts(app).toString(), RunningApp.waitForText(app, "Hauptbahnhof"));
        List<String> shown = RunningApp.shownTexts(app);
        assertTrue(shown.toString(), shown.lastIndexOf("Nordpark") < shown.indexOf("Rathaus")
                && shown.indexOf("Rathaus") < shown.indexOf("Hauptbahnhof"));
    }
}
