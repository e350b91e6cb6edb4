package de.talnolor.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.DrawerEntries;
import de.talnolor.testutil.RunningApp;

/**
 * The push centre opens a subscribed connection's details from its row: the connection is looked up again at the
 * timetable server while "Loading the connection…" shows, then its details open; back in the push centre the
 * subscription is still listed, with no new messages marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class PushAlertDetailsJobTest {

    @Test
    public void detailsOpenAndSubscriptionStaysRead() {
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
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // opening it marks its messages read; the subscription stays in the list, without a new-messages badge
        DrawerEntries.open(app, "push");
        assertNotNull(RunningApp.waitForText(app, "Westend"));
        View badge = app.findViewById(R.id.text_subscr_badge);
        assertFalse(badge != null && badge.isShown());
    }
}
