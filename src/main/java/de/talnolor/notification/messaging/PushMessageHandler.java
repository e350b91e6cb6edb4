/*
 * Turns an incoming push payload into a shown notification and a server sync, then reports
 * completion to a PushMessageProcessingListener. onMessage first forwards the raw map to
 * TrmController. Only when push is enabled and the appInfo key is present does it build a
 * PushMessage, show it and hand it to routeMessage; otherwise it reports onError. routeMessage
 * picks a full PushSync.sync, a per-subscription syncAbo, or immediate success.
 * MessageRequestCallback ends every started sync with listener.onSuccess, and runs handleMessage
 * first when the sync succeeded.
 */
package de.talnolor.notification.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import de.talnolor.app.AppEvents;
import de.talnolor.app.ConfigAccessor;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.PushAbo;
import de.talnolor.data.rss.RssRepository;
import de.talnolor.notification.net.PushSync;
import de.talnolor.notification.net.RequestListener;
import de.talnolor.trm.TrmController;
import de.talnolor.utils.livedata.EventKt;

import java.util.Map;

public final class PushMessageHandler {

    public final Context context;
    public final PushMessageProcessingListener listener;

    public PushMessageHandler(Context context, PushMessageProcessingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Both sync success and sync error end in listener.onSuccess, so a failed sync is not reported
     * as an error; only success also runs handleMessage.
     */
    public class MessageRequestCallback implements RequestListener {

        public final PushMessage message;

        public MessageRequestCallback(PushMessage message) {
            this.message = message;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess2() {
            // handleMessage runs before onSuccess so the RSS refresh starts and the sid event is
            // posted before the listener learns processing is done.
            handleMessage(message);
            listener.onSuccess();
        }

        @Override
        public void onError(CharSequence e) {
            listener.onSuccess();
        }
    }

    public final void handleMessage(PushMessage message) {
        String sid = message.getSid();
        // On the full-sync path a message may have no sid (sync-all config), and then nothing is
        // refreshed or posted.
        if (sid == null) {
            return;
        }

        if (message.getType() == 1) {
            RssRepository.getInstance().refreshRssInScope(null, context);
        }
        // Posts the sid text as received, so a multi-id message posts the whole comma list, e.g.
        // "4,9".
        EventKt.postEvent(AppEvents.INSTANCE.getDefaultStringEvent(), sid);
    }


    public final PendingIntent createAlternativesIntent(PushMessage message) {
        Intent intent = new Intent();
        intent.setClassName(context, "de.talnolor.main.TalnolorApp");
        intent.setAction("de.talnolor.notification.NotificationAction.SHOW_ALTERNATIVES");
        intent.putExtra(PushAbo.INTENT_EXTRA_SID, message.getSid());

        // Using the notification id as request code keeps this PendingIntent apart from those of
        // messages with other ids; FLAG_UPDATE_CURRENT replaces the sid extra of a matching one.
        return PendingIntent.getActivity(context, message.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final NotificationCompat.Builder buildNotification(PushMessage message) {

        String messageTitle = message.getTitle();
        if (messageTitle == null) {
            messageTitle = context.getString(R.string.haf_app_name);
        }

        // All pushes go to one fixed channel id; the int from computeChannelId (4 or 7) is used as
        // the defaults flags, and the message text appears both as content and as expanded big
        // text.
        return new NotificationCompat.Builder(context, "de.talnolor.android.basis.notification.standardchannel")
                .setDefaults(message.computeChannelId())
                .setContentTitle(messageTitle)
                .setContentText(message.getMessage())
                .setSmallIcon(R.drawable.haf_push_info_icon)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getMessage()));
    }

    public final PendingIntent createPauseTodayIntent(PushMessage message) {
        // Starts from the base intent so the receiver gets the sid and notification_id extras.
        Intent intent = createBaseIntent(message);
        intent.setClassName(context, "de.talnolor.notification.service.PushNotificationReceiver");
        intent.setAction("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY");

        return PendingIntent.getBroadcast(context, message.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final PendingIntent createContentIntent(PushMessage message) {
        Intent intent = createBaseIntent(message)
                .setClassName(context, "de.talnolor.main.TalnolorApp")
                .setAction(message.getAction());
        return PendingIntent.getActivity(context, message.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final Intent createBaseIntent(PushMessage message) {
        Intent intent = new Intent();
        intent.putExtra(PushAbo.INTENT_EXTRA_SID, message.getSid());
        intent.putExtra("notification_id", message.getNotificationId());
        return intent;
    }

    public final void showNotification(PushMessage message) {
        NotificationCompat.Builder builder = buildNotification(message);

        PendingIntent intent = createContentIntent(message);
        builder.setContentIntent(intent);

        // The Show button reuses the content intent. It appears only for a single numeric sid,
        // e.g. "12" but not "12,13", and so does the pause-today button, which also needs type 3.
        if (message.hasSingleSid()) {
            builder.addAction(0, context.getString(R.string.haf_push_notification_show), intent);

            if (message.getType() == 3) {
                builder.addAction(0,
                        context.getString(R.string.haf_push_notification_pause_today),
                        createPauseTodayIntent(message));
            }

        }

        // The empty branches mean that either config flag being false, each defaulting to true,
        // suppresses the alternatives button; otherwise it is added for type 0 only.
        if (!ConfigAccessor.getInstance().getBoolean("PUSH_SUBSCRIPTIONS_SHOW_ALTERNATIVES_BUTTON", true)) {
        } else if (!ConfigAccessor.getInstance().getBoolean("PUSH_MESSAGE_LIST_SHOW_ALTERNATIVES_BUTTON", true)) {
        } else if (message.getType() == 0) {
            builder.addAction(0,
                    context.getString(R.string.haf_text_push_alternatives),
                    createAlternativesIntent(message)
            );
        }
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A second notify with the same id replaces the shown notification.
        mNotificationManager.notify(message.getNotificationId(), builder.build());

    }

    public final void fetchRequest(PushMessage message) {
        PushSync sync = new PushSync(context);
        sync.sync(new MessageRequestCallback(message), true);
    }

    public final void queryMessage(PushMessage message) {
        String sid = message.getSid();
        // Via routeMessage the sid is never null here, since hasSingleSid requires a value; a
        // direct caller without a sid still gets onSuccess.
        if (sid == null) {
            listener.onSuccess();
            return;
        }
        PushSync sync = new PushSync(context);
        sync.syncAbo(sid, new MessageRequestCallback(message));
    }

    public final void routeMessage(PushMessage message) {
        // Order matters: with sync-all on, even a single sid such as "7" takes the full sync;
        // "1,2" always does; a sid like "abc" gets no sync and immediate onSuccess.
        if (message.hasMultipleSids() || MainConfig.getInstance().isPushSyncAllEnabled()) {
            fetchRequest(message);
        } else if (message.hasSingleSid()) {
            queryMessage(message);
        } else {
            listener.onSuccess();
        }
    }

    public void onMessage(Map<String, String> data) {

        // Runs for every payload, before and regardless of the push-enabled and appInfo checks.
        TrmController.notifyFirebaseMessage(context, data);

        if (MainConfig.getInstance().isPushEnabled() && data.containsKey(PushMessage.APP_INFO_KEY)) {
            PushMessage message = PushMessage.create(context, data);
            // The notification is shown before routing, so it appears whatever the sync outcome.
            showNotification(message);
            routeMessage(message);
        } else {
            listener.onError();
        }
    }
}
