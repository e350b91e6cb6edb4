package de.talnolor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/**
 * The push centre: a subscribed connection is listed under the Alerts entry's subscriptions; its pause
 * switch pauses the alerts, and the subscription's settings delete it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class PushCenterJobTest {

    @Test
    public void subscriptionIsListedPausedAndDeleted() {
        TalnolorApp app = RunningApp.start();
        PushJobTest.subscribeSavedConnection(app);

        de.talnolor.testutil.DrawerEntries.open(app, "push");
        // the subscriptions tab lists the connection's alert: from Westend to Flughafen
        assertNotNull(RunningApp.waitForText(app, "Westend"));
        assertNotNull(RunningApp.waitForText(app, "Flughafen"));

        // the pause switch pauses all alerts at the push server, and its label turns
        CompoundButton pause = app.findViewById(R.id.push_global_pause_switch);
        String before = pause.getText().toString();
        boolean paused = pause.isChecked();
        RunningApp.tap(pause);
        for (int i = 0; i < 200 && before.equals(pause.getText().toString()); i++) {
            RunningApp.idle();
        }
        assertNotEquals(before, pause.getText().toString());
        assertEquals(!paused, pause.isChecked());

        // the alert's row opens its buttons; its settings delete it, and the list no longer holds it
        RunningApp.tap(RunningApp.waitForText(app, "Westend"));
        RunningApp.tap(RunningApp.waitForText(app, app.getString(R.string.haf_subscription_entry_edit)));
        for (int i = 0; i < 100 && app.findViewById(R.id.push_interval_delete) == null; i++) {
            RunningApp.idle();
        }
        RunningApp.tap(app.findViewById(R.id.push_interval_delete));
        for (int i = 0; i < 200 && RunningApp.findText(app.getWindow().getDecorView(), "Westend") != null; i++) {
            RunningApp.idle();
        }
        assertNull(RunningApp.findText(app.getWindow().getDecorView(), "Westend"));
        assertNotNull(RunningApp.waitForText(app, app.getString(R.string.haf_header_single_push)));
    }
}
