package de.talnolor.cloud;

import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.Login;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.main.TalnolorApp;
import de.talnolor.storage.profile.ProfileSync;
import de.talnolor.storage.profile.RequestProfile;
import de.talnolor.testutil.AppEntries;
import de.talnolor.testutil.RunningApp;
import stubserver.content.CloudServer;

/**
 * A profile that the user keeps in the cloud (saved there from another device) reaches the app after the login: the
 * trip planner's profile list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class CloudProfilePullJobTest {

    /** The user's profiles in the cloud, as the app keeps them there; and the app started with cloud profiles. */
    static TalnolorApp startWithCloudProfile(String user, String name) {
        RunningApp.deploy("CONN_OPTIONS_PROFILES", "1");
        RunningApp.deploy("CLOUD_PROFILES_ENABLED", "1");
        TalnolorApp app = RunningApp.start();
        RequestProfile profile = new RequestProfile(user + "-1", name, new ConnectionRequest(null, null, new DateTimeValue()),
                System.currentTimeMillis());
        CloudServer.deposit(user, "hfsMobilityProfiles", new ProfileSync().serialize(List.of(profile)));
        return app;
    }

    /** Logs in from the Login entry and opens the trip planner's profile list from its options. */
    static void loginAndOpenProfiles(TalnolorApp app, String user, String password) {
        app.screenNavigation.showStack(Login.INSTANCE);
        RunningApp.idle();
        ((EditText) app.findViewById(R.id.input_username)).setText(user);
        ((EditText) app.findViewById(R.id.input_password)).setText(password);
        app.findViewById(R.id.button_login).performClick();
        String successful = app.getString(R.string.haf_message_login_successful);
        AppEntries.waitFor("the login", () -> AppEntries.findText(AppEntries.root(app), successful) != null);
        RunningApp.open(app, "connection");
        RunningApp.tap(RunningApp.waitForText(app, app.getString(R.string.haf_options)));
        RunningApp.tap(app.findViewById(R.id.button_profile_select));
    }

    @Test
    public void cloudProfileIsListedAfterLogin() {
        TalnolorApp app = startWithCloudProfile("ben@example.org", "Night buses");
        loginAndOpenProfiles(app, "ben@example.org", "night-bus-2");
        assertNotNull(RunningApp.shownTexts(app).toString(), RunningApp.waitForText(app, "Night buses"));
    }
}
