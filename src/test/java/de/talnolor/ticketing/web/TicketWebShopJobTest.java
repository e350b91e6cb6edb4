package de.talnolor.ticketing.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.main.TalnolorApp;
import de.talnolor.storage.WebsiteStorage;
import de.talnolor.testutil.AppEntries;
import de.talnolor.testutil.DrawerEntries;
import de.talnolor.testutil.RunningApp;

/**
 * The settings' ticket entry loads the web shop's settings page; the page's script (which Robolectric's web view
 * does not run, so the test calls the app's bridge as it would) opens the ticket list of the device that the shop
 * registered, whose tickets the HTTPS ticket fetcher loads and a tap shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class TicketWebShopJobTest {

    @Test
    public void shopPageLoadsAndTheTicketListShows() throws IOException {
        // The shop's page registered this device on an earlier visit (its script stores the id in the website store).
        new WebsiteStorage().putValue("spfDeviceId", "device-4711");
        TalnolorApp app = RunningApp.start();
        TalnolorViewFragment settings = DrawerEntries.open(app, "settings");
        RunningApp.tap(settings.requireView().findViewById(R.id.button_settings_webviewticket));
        AppEntries.waitFor("the shop's page", () -> app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN)
                instanceof TicketWebScreen);
        TicketWebScreen shop = (TicketWebScreen) app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN);
        String url = shadowOf(shop.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("/ticketweb/settings"));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Settings</h1>"));
        }

        TicketJavaScriptInterface bridge =
                (TicketJavaScriptInterface) shadowOf(shop.webView).getJavascriptInterface("WebViewTicketing");
        bridge.showTicketList();
        TextView header = RunningApp.waitForText(app, app.getString(R.string.haf_ticket_state_active));
        assertNotNull(app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN) + " " + RunningApp.shownTexts(app), header);
        RunningApp.tap(RunningApp.waitForText(app, "Day ticket AB"));

        AppEntries.waitFor("the ticket's page", () -> {
            TalnolorViewFragment screen = app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN);
            if (!(screen instanceof TicketScreen) || screen.getView() == null) {
                return false;
            }
            WebView ticket = screen.requireView().findViewById(R.id.ticket_web_content);
            String data = shadowOf(ticket).getLastLoadDataWithBaseURL() == null ? null
                    : shadowOf(ticket).getLastLoadDataWithBaseURL().data;
            return data != null && data.contains("E-1001");
        });
    }
}
