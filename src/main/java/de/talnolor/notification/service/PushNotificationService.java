/*
 * Background service for notification actions. For the pause-today action, it cancels the
 * notification whose id is the subscription id, holds a partial wake lock and runs the pause
 * request blocking on the service's worker thread. It then passes the result to
 * SubscriptionPauseCallback. Unknown actions, non-numeric ids and request failures all end as
 * exceptions that onHandleIntent logs at debug level and drops.
 */
package de.talnolor.notification.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import de.talnolor.notification.net.PushPauseManager;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

public class PushNotificationService extends IntentService {

    /**
     * Created lazily on the first pause and reused for later intents handled by this service
     * instance.
     */
    PowerManager.WakeLock wakeLock;

    public PushNotificationService() {
        super("PushNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            handlePauseAction(intent);
        }
        catch (Exception e) {
            Log.d("PushNotificationService", e.getMessage(), e);
        }
    }

    private void handlePauseAction(Intent intent) throws Exception {
        String action = intent.getAction();

        // Only the pause-today action is recognised. Its case returns, so the exception below is
        // reached only for other actions.
        switch (action) {
            case "de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY":
                String subscriptionId = intent.getStringExtra("sid");
                pauseSubscription(subscriptionId);
                return;
        }

        throw new Exception("Unknown intent action: " + intent.getAction());
    }

    private void pauseSubscription(String sid) throws Exception {
        // The notification is cancelled first, so an unparsable id throws before any wake lock is
        // taken.
        cancelNotification(sid);
        acquireWakeLock();
        try {
            sendPauseRequest(sid);
        }
        finally {
            // The pause callback already released it once the request answered.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    private void cancelNotification(String sid) throws Exception {
        try {
            // The subscription id also serves as the notification id: for example, "42" cancels
            // notification 42, while "abc" raises NumberFormatException.
            int notificationId = Integer.parseInt(sid);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(notificationId);
        }
        catch (NumberFormatException e) {
            throw new Exception("Invalid subscription ID: " + sid);
        }
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            // we create a PowerManager.WakeLock only if we need it (lazily)
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PushNotificationService.class.getName());
        }

        // The lock is acquired without a timeout, and the finally block in pauseSubscription is
        // what releases it if it is still held.
        wakeLock.acquire();
    }

    private void sendPauseRequest(String sid) throws InterruptedException {
        PushPauseManager pauseManager = new PushPauseManager(this);
        // This runs on the service's worker thread, so the pause request is awaited here.
        PushPauseManager.PauseResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> pauseManager.pause(true, sid, continuation));
        new SubscriptionPauseCallback(this, sid).onResult(result);
    }
}
