package de.talnolor.notification;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.data.push.PushRepository;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.DrawerEntries;
import de.talnolor.testutil.RunningApp;

/**
 * The push centre opens a subscribed connection's details from its row; the subscription stays in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class PushAlertDetailsJobTest {

    @Test
    public void detailsOpenAndSubscriptionStays() {
        TalnolorApp app = RunningApp.start();
        PushJobTest.subscribeSavedConnection(app);

        // Alerts → the subscription's row → Details: the connection is loaded again and its details show
        DrawerEntries.open(app, "push");
        RunningApp.tap(RunningApp.waitForText(app, "Westend"));
        RunningApp.tap(app.findViewById(R.id.btn_subscr_details));
        for (int i = 0; i < 200 && app.findViewById(R.id.button_push) == null; i++) {
            RunningApp.idle();
        }
        assertNotNull(app.findViewById(R.id.button_push));
        for (int i = 0; i < 50; i++) {
            RunningApp.idle();
        }
        // opening it marks its messages read; the subscription is kept
        assertTrue(PushRepository.getInstance().hasAnyAbo());
        DrawerEntries.open(app, "push");
        assertNotNull(RunningApp.waitForText(app, "Westend"));
    }
}
