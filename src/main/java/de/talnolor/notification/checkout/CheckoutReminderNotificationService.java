package de.talnolor.notification.checkout;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.channels.NotificationChannelManager;
import de.talnolor.notification.service.NotificationHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CheckoutReminderNotificationService extends IntentService {

    public CheckoutReminderNotificationService() {
        super("CheckoutReminderNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, NotificationChannelManager.DEFAULT_CHANNEL_ID);

        mBuilder.setSmallIcon(de.talnolor.android.R.drawable.ic_stat_delay_alert)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(intent.getExtras().getString("de.talnolor.android.notification.extra.TITLE"))
                .setContentText(intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT"))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);

        final String longText = intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT_LONG");
        // Without a long text the notification has no expanded style.
        if (longText != null) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(longText));
        }

        final String recon = intent.getExtras().getString("de.talnolor.android.notification.extra.RECONKEY");
        if (recon != null) {
            // setClass makes the intent explicit for TalnolorApp and keeps the built URI as its
            // data. Without a recon key, tapping only dismisses the notification through
            // auto-cancel.
            mBuilder.setContentIntent(
                    PendingIntent.getActivity(
                            this,
                            0,
                            new Intent(Intent.ACTION_VIEW, buildReconnectUri(recon))
                                    .setClass(this, TalnolorApp.class),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
            );
        }

        // A missing ID extra gives 0.
        final int id = intent.getExtras().getInt("de.talnolor.android.notification.extra.ID");
        NotificationHelper.notificationFired(this, id);

        final NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(id, mBuilder.build());

    }

    private Uri buildReconnectUri(String reconKey) {
        // Example: the key "a b/c" yields <scheme>://import?mode=conrec&vh=a+b%2Fc, because
        // URLEncoder turns a space into + and / into %2F.
        String uri = getString(de.talnolor.android.R.string.uri_scheme) + "://";
        uri += "import?";
        uri += "mode=conrec";
        uri += "&";
        try {
            uri += "vh=" + URLEncoder.encode(reconKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch is not reached in practice. If
            // it were, the URI would end with "&".
            e.printStackTrace();
        }
        return Uri.parse(uri);
    }
}
