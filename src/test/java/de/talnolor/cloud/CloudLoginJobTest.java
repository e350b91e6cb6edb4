/*
 * Starts the full app under Robolectric, opens the login screen and submits two logins through the
 * real input fields. After each login it waits for the matching message text on screen before
 * checking CloudManager's login state.
 */
package de.talnolor.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.Login;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.AppEntries;
import de.talnolor.testutil.RunningApp;

/**
 * The login screen against the cloud stand-in: a wrong password shows the app's error, the password of a
 * user that the stand-in knows logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class CloudLoginJobTest {

    @Test
    public void wrongPasswordIsRefusedKnownUserLogsIn() {
        TalnolorApp app = RunningApp.start();
        // showStack opens the Login entry. idle then runs queued main-thread work so the input
        // views exist before login() looks them up.
        app.screenNavigation.showStack(Login.INSTANCE);
        RunningApp.idle();

        login(app, "anna@example.org", "wrong");
        String failed = app.getString(R.string.haf_message_login_failed);
        // waitFor polls until the failure text appears anywhere under the app's root view. Only
        // then does the assertion check that no session was created.
        AppEntries.waitFor("the login error", () -> AppEntries.findText(AppEntries.root(app), failed) != null);
        assertFalse(CloudManager.isLoggedIn());

        // Same user with the correct password: the second attempt must succeed after the first one
        // failed.
        login(app, "anna@example.org", "rail-pass-1");
        String successful = app.getString(R.string.haf_message_login_successful);
        AppEntries.waitFor("the login", () -> AppEntries.findText(AppEntries.root(app), successful) != null);
        assertTrue(CloudManager.isLoggedIn());
    }

    /**
     * Fills both fields by id and clicks the button. It does not wait, so callers follow it with
     * waitFor.
     */
    private static void login(TalnolorApp app, String user, String password) {
        ((EditText) app.findViewById(R.id.input_username)).setText(user);
        ((EditText) app.findViewById(R.id.input_password)).setText(password);
        app.findViewById(R.id.button_login).performClick();
    }
}
