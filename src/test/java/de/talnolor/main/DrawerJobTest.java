package de.talnolor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import de.talnolor.android.R;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.framework.WebViewScreen;
import de.talnolor.home.screen.HomeScreen;
import de.talnolor.testutil.DrawerEntries;
import de.talnolor.testutil.RunningApp;
import de.talnolor.ui.screen.SettingsFragment;

/**
 * The drawer's entries that no other job test opens, in turn from one start: Home shows the home screen with its
 * shortcuts, Settings the settings, and Imprint, Privacy and the VBB info page open as web pages in the app (no
 * custom-tabs browser on the phone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerJobTest {

    @Test
    public void drawerEntriesShowTheirScreens() {
        TalnolorApp app = RunningApp.start();

        TalnolorViewFragment home = DrawerEntries.open(app, "home");
        assertTrue(String.valueOf(home), home instanceof HomeScreen);
        List<String> texts = RunningApp.shownTexts(home.requireView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.haf_nav_title_timetable)));

        TalnolorViewFragment settings = DrawerEntries.open(app, "settings");
        assertTrue(String.valueOf(settings), settings instanceof SettingsFragment);
        assertEquals(app.getString(R.string.haf_nav_title_settings), settings.getTitle());

        assertPage(app, "info", R.string.haf_nav_title_imprint);
        assertPage(app, "privacy", R.string.haf_nav_title_privacy);
        assertPage(app, "webview_" + R.string.haf_vbb_info_url, R.string.haf_vbb_nav_title_info);
    }

    @Test
    public void settingsShowWhenTheMainStackIsNoChoice() {
        // a deployment that lets the user choose the planner or the departures as the first screen, while it
        // starts on home
        RunningApp.deploy("SETTINGS_MAIN_STACK", "1");
        RunningApp.deploy("SETTINGS_MAIN_STACK_VALUES", "connection:departure");
        TalnolorApp app = RunningApp.start();

        TalnolorViewFragment settings = DrawerEntries.open(app, "settings");
        assertTrue(String.valueOf(settings), settings instanceof SettingsFragment);
        assertTrue(settings.requireView().findViewById(R.id.button_settings_main_stack).isShown());
    }

    private static void assertPage(TalnolorApp app, String tag, int title) {
        TalnolorViewFragment screen = DrawerEntries.open(app, tag);
        assertTrue(String.valueOf(screen), screen instanceof WebViewScreen);
        assertEquals(app.getString(title), screen.getTitle());
        assertTrue(screen.requireView().findViewById(R.id.webview) instanceof WebView);
    }
}
