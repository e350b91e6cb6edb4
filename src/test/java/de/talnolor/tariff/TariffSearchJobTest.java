package de.talnolor.tariff;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.TariffSearchActivity;
import de.talnolor.testutil.RunningApp;

/**
 * Another app asks for the fares of a tariff context (ACTION_TARIFFSEARCH with a filter that starts the search):
 * the tariff list shows the fare that the timetable server prices for the context's two stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class TariffSearchJobTest {

    @Test
    public void tariffContextListsItsFare() {
        Intent intent = new Intent("de.talnolor.android.ACTION_TARIFFSEARCH")
                .putExtra("de.talnolor.android.EXTRA_TARIFF_FILTER", "trfCtx=8000005>8000007&start=1");
        TariffSearchActivity app = RunningApp.start(TariffSearchActivity.class, intent);

        assertNotNull(app.screenNavigation.getScreenAt(de.talnolor.app.ViewNavigation.ContainerId.MAIN) + " " + RunningApp.shownTexts(app), RunningApp.waitForText(app, "Single ticket"));
        // Westend to Flughafen, 22.4 km apart: 1.80 EUR and 0.20 EUR a kilometre
        assertNotNull(String.valueOf(RunningApp.shownTexts(app)), RunningApp.waitForText(app, "6.27"));
    }
}
