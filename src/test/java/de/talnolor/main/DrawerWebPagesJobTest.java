package de.talnolor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import de.talnolor.android.R;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.testutil.DrawerEntries;
import de.talnolor.testutil.RunningApp;
import android.webkit.WebView;

import de.talnolor.framework.WebViewScreen;

/** Info, Privacy and the VBB info page open as web pages in the app (no custom-tabs browser on the phone). */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerWebPagesJobTest {

    @Test
    public void webPagesOpenInTheApp() {
        TalnolorApp app = RunningApp.start();
        assertPage(app, "info", R.string.haf_nav_title_imprint);
        assertPage(app, "privacy", R.string.haf_nav_title_privacy);
        assertPage(app, "webview_" + R.string.haf_vbb_info_url, R.string.haf_vbb_nav_title_info);
    }

    private static void assertPage(TalnolorApp app, String tag, int title) {
        TalnolorViewFragment screen = DrawerEntries.open(app, tag);
        assertTrue(String.valueOf(screen), screen instanceof WebViewScreen);
        assertEquals(app.getString(title), screen.getTitle());
        assertTrue(screen.requireView().findViewById(R.id.webview) instanceof WebView);
    }
}
