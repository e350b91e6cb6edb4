/*
 * Fallback handler for alert types that have no special handling. It builds a high-priority alarm
 * notification from the title, text and optional long-text extras of the incoming intent. When a
 * reconstruction key is present, tapping the notification opens the app through an inter-app URI.
 * The notification is posted under the id carried in the intent.
 */
package de.talnolor.notification.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import de.talnolor.android.R;
import de.talnolor.utils.InterappUtils;

public class DefaultIntentHandler implements NotificationIntentHandler {
    @Override
    public void handle(Context context, Intent intent) {
        // The notification is built for the standard channel, so that channel must already exist
        // on platforms that use channels.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "de.talnolor.android.basis.notification.standardchannel");
        builder.setSmallIcon(R.drawable.haf_push_info_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_TITLE))
                .setContentText(intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_TEXT))
                .setCategory(Notification.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);
        // The expandable big-text style is added only when the long-text extra is present.
        String longText = intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_TEXT_LONG);
        if (longText != null)
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(longText));
        String reconstructionKey = intent.getExtras().getString(NotificationUtils.EXTRA_FIELD_NOTIFICATION_RECONSTRUCTION_KEY);
        // Without a reconstruction key there is no content intent, and tapping only dismisses the
        // notification because auto-cancel is set.
        if (reconstructionKey != null)
            builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW,
                    InterappUtils.createInterAppUriForReconstruction(context, reconstructionKey))
                    .setClassName(context, "de.talnolor.main.TalnolorApp"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // A missing id extra reads as 0, and posting again with the same id replaces the earlier
        // notification.
        int id = intent.getExtras().getInt(NotificationUtils.EXTRA_FIELD_ID);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(id, builder.build());
    }
}
