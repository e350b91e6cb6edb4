package de.talnolor.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.net.UrlBuilder;
import de.talnolor.testutil.AppEntries;
import de.talnolor.testutil.RunningApp;
import stubserver.StubServers;

/**
 * The online configuration that the start loads from BASE_CONFIG_URL: the push server that the config
 * stand-in serves is the one that the app's addresses name afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class OnlineConfigurationJobTest {

    @Test
    public void servedHostIsUsedAfterTheStart() {
        TalnolorApp app = RunningApp.start();
        String template = "<ESUITEPUSH-HOST><ESUITEPUSH-PATH>/register";
        AppEntries.waitFor("the online configuration",
                () -> !UrlBuilder.resolveUrl(app, template).startsWith("<"));
        assertEquals("http://127.0.0.1:" + StubServers.PORT + "/push/register", UrlBuilder.resolveUrl(app, template));
        // an address passed on in the query keeps the scheme of the served one
        assertEquals("http://127.0.0.1:" + StubServers.PORT + "/push/register?back=https://example.org/",
                UrlBuilder.resolveUrl(app, template + "?back=https://example.org/"));
    }
}
