/*
 * Collects device details, the app's package version, a stack trace and buffered log lines into
 * one text, then posts it as a notification that opens a mail chooser. Creating the single
 * INSTANCE installs a CrashHandler as the process-wide default handler, and that handler calls
 * sendCrashReport on an uncaught exception. setApplication has to run before a crash, because
 * without an Application no report is built.
 */
package de.talnolor.android;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.jetbrains.annotations.NotNull;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class CrashReporter {
    /**
     * Created when the class is initialised, so the crash handler is installed the first time
     * CrashReporter is used.
     */
    public static final CrashReporter INSTANCE = new CrashReporter();
    public Application application;
    public final ArrayList<String> logLines;

    public CrashReporter() {
        this.application = null;
        this.logLines = new ArrayList();
        // CrashHandler reads the current default handler in its constructor, so it must be built
        // before the next line replaces that handler; otherwise it would chain to itself.
        Thread.UncaughtExceptionHandler defaultExceptionHandler = new CrashHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
    }

    public static final void setApplication(Application value) {
        INSTANCE.application = value;
    }

    @NotNull
    public static final String buildDeviceInfo(@NotNull Application ctx) {
        String report = "";
        report = report + "BOARD: " + Build.BOARD + "\n";
        report = report + "BRAND: " + Build.BRAND + "\n";
        report = report + "DEVICE: " + Build.DEVICE + "\n";
        report = report + "DISPLAY: " + Build.DISPLAY + "\n";
        report = report + "FINGERPRINT: " + Build.FINGERPRINT + "\n";
        report = report + "HOST: " + Build.HOST + "\n";
        report = report + "ID: " + Build.ID + "\n";
        report = report + "MODEL: " + Build.MODEL + "\n";
        report = report + "PRODUCT: " + Build.PRODUCT + "\n";
        report = report + "TAGS: " + Build.TAGS + "\n";
        report = report + "TIME: " + Build.TIME + "\n";
        report = report + "TYPE: " + Build.TYPE + "\n";
        report = report + "USER: " + Build.USER + "\n";
        report = report + "INCREMENTAL: " + Build.VERSION.INCREMENTAL + "\n";
        report = report + "RELEASE: " + Build.VERSION.RELEASE + "\n";
        report = report + "SDK: " + Build.VERSION.SDK_INT + "\n\n";

        try {
            // If the package lookup fails, the version lines are left out and the device part is
            // still returned.
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            report = report + "VersionName: " + pInfo.versionName + "\n";
            report = report + "VersionCode: " + pInfo.versionCode + "\n\n";
        } catch (PackageManager.NameNotFoundException ignored) {
        }


        return report;
    }

    /**
     * Starts with a fixed header and adds each entry followed by a newline; with no entries only
     * the header is returned.
     */
    public final String getLogText() {
        StringBuilder logtext = new StringBuilder("---- LOG ----\n\n");
        for (int i = 0; i < this.logLines.size(); ++i) {
            logtext.append(this.logLines.get(i));
            logtext.append("\n");
        }
        return logtext.toString();
    }

    public final void sendCrashReport(@NotNull String exception) {
        Application app = this.application;
        // Without an Application there is no context for strings, intents or notifications, so the
        // report is dropped silently.
        if (app == null) {
            return;
        }

        Intent mail = new Intent(Intent.ACTION_SEND);
        CharSequence appName = app.getString(de.talnolor.common.R.string.haf_app_name);
        String subject = "Crash Report " + appName + DateFormat.getDateTimeInstance().format(new Date());
        // The body holds the device info first, then the stack trace text from CrashHandler, then
        // the log.
        String logs = buildDeviceInfo(app) + exception + INSTANCE.getLogText();
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash-reports@mail.example"});
        mail.putExtra(Intent.EXTRA_TEXT, logs);
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        mail.setType("message/rfc822");
        // The chooser lets the user pick a mail app; it travels inside the notification's
        // PendingIntent.
        Intent intent = Intent.createChooser(mail, "Send Crash Report");

        Notification notification = new NotificationCompat.Builder(app, "de.talnolor.android.basis.notification.standardchannel").setSmallIcon(android.R.drawable.stat_notify_error).setContentTitle(app.getResources().getString(de.talnolor.common.R.string.haf_app_name)).setContentText("Send Crash Report").setWhen(System.currentTimeMillis()).setContentIntent(PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)).build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is always 100, a later crash replaces an earlier unsent notification
        // instead of adding a second one.
        notificationManager.notify(100, notification);
    }
}
