/*
 * Receives Firebase Cloud Messaging callbacks and keeps the CPU awake while they are handled. An
 * incoming message takes a partial wake lock, then its data goes to a new PushMessageHandler whose
 * WakeLockReleaseListener releases that same lock on success or error. If neither callback comes,
 * the 60-second timeout ends the lock. A new push token is saved, then registered while a second
 * wake lock is held, and that lock is released once the registration call returns. Both locks are
 * created on first use and reused after that.
 */
package de.talnolor.firebase.messaging;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.talnolor.app.LocaleUtils;
import de.talnolor.notification.messaging.PushMessageHandler;
import de.talnolor.notification.messaging.PushMessageProcessingListener;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MessagingService extends FirebaseMessagingService {

    /**
     * 60 seconds, which is 60000 ms; acquire(timeout) lets the lock go by itself after this time
     * even if nothing releases it.
     */
    public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);
    public PowerManager.WakeLock wakeLock;
    public PowerManager.WakeLock tokenWakeLock;

    @Override
    public void attachBaseContext(Context base) {
        // getBaseContext(), used later for both handlers, returns the context set up here by
        // LocaleUtils.setupLocale.
        super.attachBaseContext(LocaleUtils.setupLocale(base));
    }

    public final void acquireTokenWakeLock() {
        if (tokenWakeLock == null) {
            tokenWakeLock = createWakeLock();

        }
        tokenWakeLock.acquire(TIMEOUT_MILLIS);
    }

    /**
     * A partial wake lock keeps the CPU running while the screen may be off; the class name serves
     * as the lock tag.
     */
    public final PowerManager.WakeLock createWakeLock() {
        return ((PowerManager) getApplicationContext().
                getSystemService(Context.POWER_SERVICE)).
                newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        MessagingService.class.getName()
                );
    }

    public final void handleMessage(Map<String, String> messageData) {
        PushMessageHandler pushMessageHandler = new PushMessageHandler(getBaseContext(), new WakeLockReleaseListener());
        pushMessageHandler.onMessage(messageData);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        acquireWakeLock();
        handleMessage(remoteMessage.getData());
    }

    @Override
    public void onNewToken(@NonNull String pushToken) {
        super.onNewToken(pushToken);
        PushRegistrationHandler.getInstance().saveRegistrationId(getBaseContext(), pushToken);

        acquireTokenWakeLock();
        PushRegistrationHandler.getInstance().setRegistrationId(getBaseContext(), pushToken);
        tokenWakeLock.release();
    }

    public class WakeLockReleaseListener implements PushMessageProcessingListener {

        @Override
        public void onSuccess() {
            // The timeout may already have ended the lock, and releasing a lock that is not held
            // throws, so the check comes first.
            if(wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        @Override
        public void onError() {
            if(wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public final void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = createWakeLock();
        }
        wakeLock.acquire(TIMEOUT_MILLIS);
    }
}
