/*
 * Posts a plain alarm-category notification built only from the intent's extras, with no alert
 * bookkeeping. It is the fallback for alert types without their own handler.
 */
package de.talnolor.notification.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.InterappUtils;

public class DefaultAlertHandler implements AlertHandler {

    @Override
    public void handle(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "de.talnolor.android.basis.notification.standardchannel");
        mBuilder.setSmallIcon(R.drawable.haf_push_info_icon)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentTitle(intent.getExtras().getString("de.talnolor.android.notification.extra.TITLE"))
                .setContentText(intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT"))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);

        // The expanded big-text style is added only when a long text is present.
        String textLong = intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT_LONG");
        if (textLong != null) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(textLong));
        }

        // Reads the key from the RECONKEY extra, while the other handlers read RECONSTRUCTION_KEY;
        // with no key, tapping the notification opens nothing.
        String reconKey = intent.getExtras().getString("de.talnolor.android.notification.extra.RECONKEY");
        if (reconKey != null) {
            mBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                    new Intent(Intent.ACTION_VIEW, InterappUtils.createInterAppUriForReconstruction(context, reconKey))
                            .setClass(context, TalnolorApp.class),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            ));
        }

        // Bundle.getInt gives 0 for a missing ID, and notify with an id already shown replaces
        // that notification.
        int id = intent.getExtras().getInt("de.talnolor.android.notification.extra.ID");
        nm.notify(id, mBuilder.build());
    }
}
