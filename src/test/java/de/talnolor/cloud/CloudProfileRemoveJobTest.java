/*
 * Reuses the profile pull test's helpers to seed one cloud profile, log in and open the profile
 * list. It then removes the profile through the long-press dialog. The test waits until the
 * server's stored profiles no longer contain the name, and finally checks that the name is gone
 * from the screen.
 */
package de.talnolor.cloud;

import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.AppEntries;
import de.talnolor.testutil.RunningApp;
import stubserver.content.CloudServer;

/**
 * A logged-in user removes a cloud profile from the trip planner's profile list (a long press asks, yes removes): it
 * leaves the list and the user's cloud data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class CloudProfileRemoveJobTest {

    @Test
    public void removedProfileLeavesTheListAndTheCloud() {
        TalnolorApp app = CloudProfilePullJobTest.startWithCloudProfile("cleo@example.org", "School run");
        CloudProfilePullJobTest.loginAndOpenProfiles(app, "cleo@example.org", "tram-pass-3");
        View row = RunningApp.waitForText(app, "School run");
        // The view that holds the text sits inside the row. Climbing parents until reaching the
        // direct child of the ListView gives the row that handles the long press.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // idle lets the confirmation dialog appear, so getLatestDialog returns it.
        RunningApp.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A null value does not count as removal, so the wait ends only once the cloud holds a
        // profile list without the name.
        AppEntries.waitFor("the profile gone from the cloud", () -> {
            String synced = CloudServer.value("cleo@example.org", "hfsMobilityProfiles");
            return synced != null && !synced.contains("School run");
        });
        RunningApp.idle();
        // The texts shown on screen serve as the failure message.
        assertNull(RunningApp.shownTexts(app).toString(), RunningApp.findText(app.getWindow().getDecorView(), "School run"));
    }
}
