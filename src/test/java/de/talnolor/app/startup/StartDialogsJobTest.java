package de.talnolor.app.startup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/**
 * The dialogs at the start, as a deployment turns them on: the opt-in and the tutorial at the first start, the
 * what's new of a new release at a later one, the tracking consent where no opt-in is asked; each is answered once
 * and not shown again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class StartDialogsJobTest {

    /** The dialog that the start shows now, with the given view; null when none shows. */
    private static Dialog shown(int view) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(view) != null ? dialog : null;
    }

    /** Lets the start go on after the dialogs, answering its location request, until the main view is there. */
    private static void finishStart(TalnolorApp app) {
        for (int i = 0; i < 200 && app.findViewById(R.id.drawer_layout) == null; i++) {
            RunningApp.idle();
            ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
            if (request != null) {
                shadowOf(app.getApplication()).grantPermissions(request.requestedPermissions);
                app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[] {PackageManager.PERMISSION_GRANTED});
            }
        }
        assertNotNull(app.findViewById(R.id.drawer_layout));
    }

    @Test
    public void eachStartDialogIsAnsweredOnce() {
        RunningApp.deploy("SIMPLE_OPT_IN_DIALOG_ID", "1");
        RunningApp.deploy("TUTORIAL_ENABLED", "1");
        RunningApp.deploy("WHATS_NEW_ENABLED", "1");
        RunningApp.deploy("WHATS_NEW_URL", "https://appassets.androidplatform.net/assets/whats_new.html");
        RunningApp.deploy("WHATS_NEW_ID", "1");
        // the first start: the opt-in waits for its accept, then the tutorial shows until it is closed
        TalnolorApp app = RunningApp.start();
        Dialog optIn = shown(R.id.accept_button);
        assertNotNull(optIn);
        RunningApp.tap(optIn.findViewById(R.id.accept_button));
        for (int i = 0; i < 50 && shown(R.id.text_tutorial_close) == null; i++) {
            RunningApp.idle();
        }
        RunningApp.tap(shown(R.id.text_tutorial_close).findViewById(R.id.text_tutorial_close));
        finishStart(app);

        // a later start with a new release's what's new: only that shows; the opt-in and the tutorial were answered
        RunningApp.deploy("WHATS_NEW_ID", "2");
        app = RunningApp.start();
        assertNull(shown(R.id.accept_button));
        Dialog whatsNew = shown(R.id.webview_whats_new);
        assertNotNull(whatsNew);
        whatsNew.dismiss();
        finishStart(app);

        // a deployment without the opt-in asks for the tracking consent instead, once
        RunningApp.deploy("SIMPLE_OPT_IN_DIALOG_ID", "0");
        RunningApp.deploy("TRACKING_OPT_IN_DIALOG", "1");
        app = RunningApp.start();
        Dialog consent = shown(R.id.button_tracking_optin_agree);
        assertNotNull(consent);
        RunningApp.tap(consent.findViewById(R.id.button_tracking_optin_agree));
        finishStart(app);
        assertTrue(de.talnolor.app.AppSettingsManager.getInstance().isTrackingEnabled());
        app = RunningApp.start();
        assertNull(shown(R.id.button_tracking_optin_agree));
        assertNotNull(app.findViewById(R.id.drawer_layout));
    }
}
