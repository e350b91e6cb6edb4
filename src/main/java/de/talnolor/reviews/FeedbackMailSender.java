/*
 * Builds a mail intent and hands it to a mail app. The recipients come from AppConfig, and the
 * body embeds a diagnostics report about the app and device. The getters supply each part of the
 * mail. The CC and BCC getters return null here, so those extras are left out.
 */
package de.talnolor.reviews;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.AppInfoFormatter;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;

/**
 * A {@link SmartReviewManager.FeedbackSender} implementation for sending feedback to a custom e-mail address.
 * The recipient's e-mail address must be provided via the config parameter {@code SMARTREVIEW_FEEDBACK_MAIL}.
 */
public class FeedbackMailSender implements SmartReviewManager.FeedbackSender {
    /**
     * Used for string resources and the diagnostics lookups. The intent itself is started with the
     * context passed to sendFeedback.
     */
    public final Context context;

    public FeedbackMailSender(Context context) {
        this.context = context;
    }

    /**
     * Prepares an e-mail intent and passes it to the device's e-mail client
     *
     * @param context The context passed to allow fallback resource access
     */
    @Override
    public void sendFeedback(Context context) {
        // SENDTO with a bare mailto URI leaves the choice to apps that handle mailto. The
        // addresses travel in EXTRA_EMAIL instead.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
        // getRecipients can throw a RuntimeException here, before any activity is started.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, getRecipients());

        if (getCcRecipients() != null)
            emailIntent.putExtra(Intent.EXTRA_CC, getCcRecipients());
        if (getBccRecipients() != null)
            emailIntent.putExtra(Intent.EXTRA_BCC, getBccRecipients());
        if (getSubject() != null)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
        // The body runs the whole diagnostics build, so it is computed once and reused.
        String mailBodyContent = getBody();
        if (mailBodyContent != null)
            emailIntent.putExtra(Intent.EXTRA_TEXT, mailBodyContent);

        try {
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // If no installed app takes the intent, the user sees a toast instead of a crash.
            UiUtils.showToast(context, R.string.haf_error_smartreview_feedback);
        }
    }

    /**
     * Returns newline-terminated "Key: value" lines, starting from an empty string.
     */
    public String buildDiagnostics() {
        String report = "";

        // A library build writes two lines: the host app's version name, then the library version
        // label. Otherwise a single App line holds the version label.
        if (AppUtils.isLibrary()) {
            report += "App: " + AppUtils.getCoatVersionName(context) + "\n";
            report += "TALNOLOR-Library-Version: " + AppUtils.getVersionLabel() + " (" + AppUtils.getAppVersionName(true) + ")" + "\n";
        }
        else
            report += "App: " + AppUtils.getVersionLabel() + " (" + AppUtils.getAppVersionName(true) + ")\n";

        report += "Model: " + AppInfoFormatter.getModelName() + "\n";
        report += "System version: " + Build.VERSION.SDK_INT + "\n";
        report += "Play Services version: " + AppUtils.getPlayServicesVersion(context) + "\n";
        report += "Language: " + AppInfoFormatter.getLanguage(context) + "\n";
        report += "Locale: " + AppInfoFormatter.getLocale(context) + "\n";
        report += "Timezone: " + AppInfoFormatter.getTimezone() + "\n";

        // The push lines appear only when push is enabled. A null or empty ID is shown as N/A.
        if (AppConfig.getInstance2().isPushEnabled()) {
            String userId = PushRegistrationHandler.getInstance().getUserId(context);
            String regId = PushRegistrationHandler.getInstance().getRegistrationId(context);
            report += "Push user ID: " + (TextUtils.isEmpty(userId) ? "N/A" : userId) + "\n";
            report += "Push token: " + (TextUtils.isEmpty(regId) ? "N/A" : regId) + "\n";
        }
        return report;
    }

    public String getBody() {
        // The diagnostics report is passed as the format argument of the mail content string.
        return context.getString(R.string.haf_smartreview_feedback_mail_content, buildDiagnostics());
    }

    public String getSubject() {
        return context.getString(R.string.haf_smartreview_feedback_mail_subject);
    }

    public String[] getRecipients() {
        final String[] mailRecipients = AppConfig.getInstance2().getStringArray("SMARTREVIEW_FEEDBACK_MAIL", "");
        // Throws unless the mail check is disabled and the list is usable. A null array, an empty
        // array, or a single empty entry such as [""] counts as unconfigured. With the check
        // disabled, the array is returned as is, even null.
        if (!AppConfig.getInstance2().getBoolean("SMARTREVIEW_DISABLE_FEEDBACK_MAIL_CHECK", false) && (mailRecipients == null || mailRecipients.length == 0 || (mailRecipients.length == 1 && TextUtils.isEmpty(mailRecipients[0]))))
            throw new RuntimeException("No feedback email configured.");
        else
            return mailRecipients;
    }

    public String[] getCcRecipients() {
        return null;
    }

    public String[] getBccRecipients() {
        return null;
    }
}
