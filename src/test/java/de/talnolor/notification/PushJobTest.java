package de.talnolor.notification;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.android.config.ConfigValueProvider;
import de.talnolor.android.config.RuntimeConfig;
import de.talnolor.firebase.messaging.MessagingService;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.testutil.RunningApp;
import kotlin.coroutines.Continuation;

/**
 * Push: FCM hands the app its token, which the app keeps; a saved connection's push button opens the push
 * settings of a new subscription, saving them asks the user to agree to push, and the agreement registers the
 * app's user and this device's channel with the push server and subscribes the connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class PushJobTest {

    private static final String TOKEN = "fcm-token-of-this-device";

    /**
     * FCM's side of the device: it answers the token query with the token that it handed to the app's
     * messaging service (on a device FirebaseMessaging does this; here no Firebase app runs).
     */
    public static final class DeviceToken implements ConfigValueProvider<String> {
        @Override
        public String getKey() {
            return "HAF.KEY_MESSAGING_TOKEN_PROVIDER";
        }

        @Override
        public Object getValue(Context context, Bundle params, Continuation<? super String> continuation) {
            return TOKEN;
        }
    }

    /** Waits for a dialog other than {@code previous} to show. */
    private static android.app.Dialog awaitDialog(android.app.Dialog previous) {
        for (int i = 0; i < 100; i++) {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != previous && dialog.isShowing() && (dialog instanceof android.app.AlertDialog
                    || dialog instanceof androidx.appcompat.app.AlertDialog)) {
                return dialog;
            }
            RunningApp.idle();
        }
        throw new AssertionError("no dialog");
    }

    /** The dialog's yes or OK button. */
    private static android.widget.Button positive(android.app.Dialog dialog) {
        return dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /** Idles until {@code done} holds, at most a few seconds. */
    private static void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            RunningApp.idle();
        }
    }

    /** Whether the app holds a push subscription (read off the main thread, as the app reads its store). */
    private static boolean hasSubscription() {
        java.util.concurrent.ExecutorService reader = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return reader.submit(() -> de.talnolor.data.push.PushRepository.getInstance().hasAnyAbo()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            reader.shutdown();
        }
    }

    @Test
    public void savedConnectionIsSubscribedUnderTheRegisteredDevice() {
        subscribeSavedConnection(RunningApp.start());
    }

    /**
     * FCM hands the running app its token; the user saves a connection and subscribes it, agreeing to push:
     * the app registers its user and the device's channel, and stores the subscription.
     */
    static void subscribeSavedConnection(TalnolorApp app) {
        shadowOf(app.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        RuntimeConfig.INSTANCE.addProvider(new DeviceToken());
        // FCM hands the new token to the app's messaging service
        Robolectric.buildService(MessagingService.class).create().get().onNewToken(TOKEN);
        RunningApp.idle();
        // the token is kept; the app registers once the user agrees to push, at the first subscription
        assertTrue(TOKEN.equals(PushRegistrationHandler.getInstance().getRegistrationId(app)));

        // the user plans a connection, saves it and opens it from the saved connections
        RunningApp.openSavedConnection(app);

        // its push button opens the push settings of a new subscription; saving first asks the user to agree
        RunningApp.tap(app.findViewById(R.id.button_push));
        await(() -> app.findViewById(R.id.push_interval_save) != null);
        RunningApp.tap(app.findViewById(R.id.push_interval_save));
        android.app.Dialog agreement = awaitDialog(null);
        assertTrue(RunningApp.shownTexts(agreement.getWindow().getDecorView()).contains(app.getString(R.string.haf_push_user_agreement)));
        // the user agrees: the app registers with the push server under FCM's token, which creates its user
        // and this device's channel there, and the connection is subscribed on that channel
        positive(agreement).performClick();
        await(() -> !PushRegistrationHandler.getInstance().getUserId(app).isEmpty());
        String user = PushRegistrationHandler.getInstance().getUserId(app);
        assertTrue(user.startsWith("U"));
        await(PushJobTest::hasSubscription);
        assertTrue(hasSubscription());
        assertTrue(TOKEN.equals(de.talnolor.notification.storage.ChannelDatabase.loadPushChannel(user).getId()));
        // the push settings close once the subscription is saved, back at the connection's details
        await(() -> app.findViewById(R.id.push_interval_save) == null);
        assertTrue(app.findViewById(R.id.push_interval_save) == null);
    }
}
