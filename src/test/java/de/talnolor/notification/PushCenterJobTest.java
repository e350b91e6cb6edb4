package de.talnolor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import de.talnolor.android.R;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.testutil.DrawerEntries;
import de.talnolor.testutil.RunningApp;
import de.talnolor.ui.notification.screen.PushCenterMainScreen;
import stubserver.StubServers;

/**
 * The push centre (the drawer's Alerts entry) after a saved connection is subscribed: its subscriptions tab lists
 * the connection, its switch pauses the alerts at the push server (the switch on: paused), and the row's delete removes the subscription
 * from the list and from the push server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class PushCenterJobTest {

    /** The push server's answer to a request of the given user ({@code meth}: SubscrSearch, SubscrUserDetails). */
    private static JsonObject pushServer(String meth, String user) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServers.PORT + "/hci").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"svcReqL\":[{\"meth\":\"" + meth + "\",\"req\":{\"userId\":\"" + user + "\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("svcResL").get(0).getAsJsonObject()
                .getAsJsonObject("res");
    }

    /** Whether the push server holds the user's device channel as active. */
    private static boolean channelActive(String user) throws IOException {
        JsonObject channel = pushServer("SubscrUserDetails", user).getAsJsonObject("details").getAsJsonArray("channels")
                .get(0).getAsJsonObject();
        return !channel.has("active") || channel.get("active").getAsBoolean();
    }

    @Test
    public void subscriptionIsListedPausedAndDeleted() throws IOException {
        TalnolorApp app = RunningApp.start();
        PushJobTest.subscribeSavedConnection(app);
        String user = PushRegistrationHandler.getInstance().getUserId(app);

        // the Alerts entry shows the push centre; its subscriptions tab lists the connection Westend → Flughafen
        TalnolorViewFragment screen = DrawerEntries.open(app, "push");
        assertTrue(String.valueOf(screen), screen instanceof PushCenterMainScreen);
        assertNotNull(RunningApp.waitForText(app, "Westend"));
        assertNotNull(RunningApp.waitForText(app, "Flughafen"));

        // the switch pauses all alerts: the device's channel at the push server is switched off, the switch
        // stays on and its label tells that the alerts are paused
        CompoundButton pause = app.findViewById(R.id.push_global_pause_switch);
        assertFalse(pause.isChecked());
        assertEquals(app.getString(R.string.haf_push_pause_alarms_active), pause.getText().toString());
        assertTrue(channelActive(user));
        RunningApp.tap(pause);
        for (int i = 0; i < 200 && channelActive(user); i++) {
            RunningApp.idle();
        }
        assertFalse(channelActive(user));
        RunningApp.idle();
        assertTrue(pause.isChecked());
        assertEquals(app.getString(R.string.haf_push_pause_alarms_pause), pause.getText().toString());

        // the row opens its buttons; delete asks, OK deletes the subscription here and at the push server
        assertEquals(1, pushServer("SubscrSearch", user).getAsJsonArray("conSubscrL").size());
        RunningApp.tap(RunningApp.waitForText(app, "Westend"));
        RunningApp.tap(app.findViewById(R.id.btn_subscr_delete));
        androidx.appcompat.app.AlertDialog confirm = null;
        for (int i = 0; i < 100 && confirm == null; i++) {
            RunningApp.idle();
            if (ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()) {
                confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && RunningApp.findText(app.getWindow().getDecorView(), "Westend") != null; i++) {
            RunningApp.idle();
        }
        assertNull(RunningApp.findText(app.getWindow().getDecorView(), "Westend"));
        assertEquals(0, pushServer("SubscrSearch", user).getAsJsonArray("conSubscrL").size());
    }
}
