package de.talnolor.app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.android.R;
import de.talnolor.app.AppSettingsManager;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/**
 * The dialogs of the start, where a deployment's settings turn them on: the terms opt-in and the tutorial on the
 * first start, the tracking consent and the what's-new page after an update; each is answered once and not shown
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class StartDialogsJobTest {

    private static ShadowActivity.PermissionsRequest answered;

    /** Idles, answering the location request as a user does. */
    private static void idle(TalnolorApp app) {
        RunningApp.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(app.getApplication()).grantPermissions(request.requestedPermissions);
            app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
    }

    /** Idles until a shown dialog holds {@code viewId}. */
    private static Dialog waitForDialog(TalnolorApp app, int viewId) {
        for (int i = 0; i < 300; i++) {
            idle(app);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog with " + app.getResources().getResourceEntryName(viewId));
    }

    private static void waitForMainContent(TalnolorApp app) {
        for (int i = 0; i < 300 && app.findViewById(R.id.drawer_layout) == null; i++) {
            idle(app);
        }
        assertNotNull(app.findViewById(R.id.drawer_layout));
    }

    @Test
    public void startDialogsAreShownOnceAndAnswered() {
        RunningApp.deploy("SIMPLE_OPT_IN_DIALOG_ID", "1");
        RunningApp.deploy("TUTORIAL_ENABLED", "1");
        RunningApp.deploy("WHATS_NEW_ENABLED", "1");
        RunningApp.deploy("WHATS_NEW_ID", "1");
        RunningApp.deploy("WHATS_NEW_URL", "https://appassets.androidplatform.net/assets/whatsnew/<VERSION_NAME>.html");

        // first start: the terms come first and can only be accepted, then the tutorial
        TalnolorApp first = RunningApp.start();
        Dialog optIn = waitForDialog(first, R.id.accept_button);
        assertNotNull(RunningApp.findText(optIn.getWindow().getDecorView(), first.getString(R.string.haf_optin_message)));
        optIn.findViewById(R.id.accept_button).performClick();
        Dialog tutorial = waitForDialog(first, R.id.pager_tutorial);
        for (int i = 0; i < 20; i++) {
            RunningApp.idle();
        }
        assertNotNull(RunningApp.findText(tutorial.getWindow().getDecorView(), "Welcome"));
        tutorial.findViewById(R.id.text_tutorial_close).performClick();
        // the what's-new page of this version counts as seen on a first start
        waitForMainContent(first);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // an update with a tracking consent instead of the terms, and a new what's-new page
        RunningApp.deploy("SIMPLE_OPT_IN_DIALOG_ID", "0");
        RunningApp.deploy("TRACKING_OPT_IN_DIALOG", "1");
        RunningApp.deploy("WHATS_NEW_ID", "2");
        TalnolorApp second = RunningApp.start();
        Dialog consent = waitForDialog(second, R.id.button_tracking_optin_agree);
        consent.findViewById(R.id.button_tracking_optin_agree).performClick();
        assertTrue(AppSettingsManager.getInstance().isTrackingEnabled());
        Dialog whatsNew = waitForDialog(second, R.id.webview_whats_new);
        WebView page = whatsNew.findViewById(R.id.webview_whats_new);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://appassets.androidplatform.net/assets/whatsnew/"));
        // the page's skip link closes it
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "whatsnew://skip");
        waitForMainContent(second);
        assertFalse(whatsNew.isShowing());

        // the next start shows none of them again
        int shown = ShadowDialog.getShownDialogs().size();
        TalnolorApp third = RunningApp.start();
        waitForMainContent(third);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
