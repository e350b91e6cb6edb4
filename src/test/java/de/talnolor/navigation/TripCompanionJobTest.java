package de.talnolor.navigation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.main.TalnolorApp;
import de.talnolor.navigation.map.NavigationMapScreen;
import de.talnolor.testutil.RunningApp;

/**
 * The trip companion: a deployment with navigation in the background offers the navigate button in a
 * connection's details; it starts the navigation screen for that connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class TripCompanionJobTest {

    @Test
    public void navigateFromTheDetailsOpensTheNavigation() {
        RunningApp.deploy("NAVIGATION_MODE", "BACKGROUND");
        // the user lets the app set exact alarms and show notifications
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        TalnolorApp app = RunningApp.start();
        shadowOf(app.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        RunningApp.openTripDetails(app);

        RunningApp.tap(app.findViewById(R.id.button_start_navigation));
        for (int i = 0; i < 20; i++) {
            RunningApp.idle();
        }
        // the navigation screen for the connection, under its title
        assertTrue(RunningApp.shownTexts(app).toString(),
                app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN) instanceof NavigationMapScreen);
        assertNotNull(RunningApp.findText(app.getWindow().getDecorView(), "Navigation"));
    }
}
