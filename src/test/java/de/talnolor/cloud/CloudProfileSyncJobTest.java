package de.talnolor.cloud;

import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.Login;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.AppEntries;
import de.talnolor.testutil.RunningApp;
import de.talnolor.ui.view.ErasableEditText;
import stubserver.content.CloudServer;

/**
 * A logged-in user saves the trip planner's options as a named profile: the profile list syncs to the cloud
 * stand-in under the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class CloudProfileSyncJobTest {

    @Test
    public void savedProfileSyncsToTheCloud() {
        // a deployment that shows profiles in the connection options and keeps them in the cloud
        RunningApp.deploy("CONN_OPTIONS_PROFILES", "1");
        RunningApp.deploy("CLOUD_PROFILES_ENABLED", "1");
        TalnolorApp app = RunningApp.start();
        app.screenNavigation.showStack(Login.INSTANCE);
        RunningApp.idle();
        ((EditText) app.findViewById(R.id.input_username)).setText("anna@example.org");
        ((EditText) app.findViewById(R.id.input_password)).setText("rail-pass-1");
        app.findViewById(R.id.button_login).performClick();
        String successful = app.getString(R.string.haf_message_login_successful);
        AppEntries.waitFor("the login", () -> AppEntries.findText(AppEntries.root(app), successful) != null);

        // the trip planner's options, saved as a profile under a name
        RunningApp.open(app, "connection");
        TextView options = RunningApp.waitForText(app, app.getString(R.string.haf_options));
        assertTrue(options instanceof Button);
        RunningApp.tap(options);
        RunningApp.tap(app.findViewById(R.id.button_profile_save));
        ((ErasableEditText) app.findViewById(R.id.profile_new_name_edittext)).setText("Airport mornings");
        RunningApp.tap(app.findViewById(R.id.profile_new_button_create));

        AppEntries.waitFor("the profile in the cloud", () -> {
            String synced = CloudServer.value("anna@example.org", "hfsMobilityProfiles");
            return synced != null && synced.contains("Airport mornings");
        });
    }
}
