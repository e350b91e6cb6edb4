package de.talnolor.notification.service;

import android.util.Log;

import de.talnolor.notification.net.PushPauseManager;

/**
 * Takes the answer to PushNotificationService's "pause today" request: the wake lock that the service
 * took for the request is released, and a failure is logged.
 */
class SubscriptionPauseCallback {

    private final PushNotificationService service;
    private final String sid;

    SubscriptionPauseCallback(PushNotificationService service, String sid) {
        this.service = service;
        this.sid = sid;
    }

    void onResult(PushPauseManager.PauseResult result) {
        if (result instanceof PushPauseManager.PauseResult.Failure) {
            Log.d("PushNotificationService", "pausing subscription " + sid + " failed");
        }
        if (service.wakeLock != null && service.wakeLock.isHeld()) {
            service.wakeLock.release();
        }
    }
}
