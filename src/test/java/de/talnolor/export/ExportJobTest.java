/*
 * Drives a started app from a trip search to a connection's details and shares that connection
 * three times through the share dialog: to the calendar, to mail and by SMS. The share helper taps
 * the export button, then a dialog button, and polls for the started intent. Telephony is switched
 * on first so the SMS path is there, and the started activities are cleared before sharing so each
 * share returns only its own intent.
 */
package de.talnolor.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/**
 * Export and share: the connection details' share dialog hands the connection to the calendar, to a mail app
 * and to an SMS app, each with the connection's values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class ExportJobTest {

    /** Opens the share dialog, taps its {@code button} and returns the intent that the app sends. */
    private static Intent share(TalnolorApp app, int button) {
        // The dialog is opened again for each share, and the latest dialog is the one just opened.
        RunningApp.tap(app.findViewById(R.id.button_export));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RunningApp.tap(dialog.findViewById(button));
        Intent sent = null;
        // Polls up to 100 idle rounds and stops at the first started intent.
        for (int i = 0; i < 100 && sent == null; i++) {
            RunningApp.idle();
            sent = shadowOf(app).getNextStartedActivity();
        }
        // Fails the test if none of the 100 rounds started an activity.
        assertNotNull(sent);
        return sent;
    }

    @Test
    public void connectionToCalendarMailAndSms() {
        TalnolorApp app = RunningApp.start();
        // a phone: it sends SMS
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        RunningApp.enterTrip(app);
        RunningApp.tap(app.findViewById(R.id.button_search_default));
        android.widget.TextView connection = null;
        // Tries waitForText up to five times for a connection with "0 changes".
        for (int i = 0; i < 5 && connection == null; i++) {
            connection = RunningApp.waitForText(app, "0 changes");
        }
        RunningApp.tap(connection);
        // The details screen has opened once "1 towards" is shown.
        assertNotNull(RunningApp.waitForText(app, "1 towards"));
        // Drops intents started earlier, so share sees only the one sent by the dialog button.
        shadowOf(app).clearNextStartedActivities();

        Intent calendar = share(app, R.id.button_calendar);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        long begin = calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // the RE 1 takes 34 minutes from Westend to Flughafen
        assertEquals(34 * 60_000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin);
        assertTrue(calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION).contains("Westend"));

        Intent mail = share(app, R.id.button_email);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The subject is also the assert message, so a failure shows what was sent.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Flughafen"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Westend"));

        Intent sms = share(app, R.id.button_sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes out through an smsto: URI, and its text is in the sms_body extra.
        assertEquals("smsto", sms.getData().getScheme());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("Flughafen"));
    }
}
