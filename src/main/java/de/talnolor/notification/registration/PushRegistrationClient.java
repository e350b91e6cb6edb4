package de.talnolor.notification.registration;

import android.content.Context;

import de.talnolor.net.NetworkSession;
import de.talnolor.notification.old.PushCallback;
import de.talnolor.notification.old.PushServer;

import java.util.Hashtable;

/**
 * Registers the device's stored C2DM registration id at the push server, off the calling thread,
 * and hands the result to the callback.
 */
public class PushRegistrationClient {
    private final Context context;
    private final NetworkSession session;

    public PushRegistrationClient(Context context, NetworkSession session) {
        this.context = context;
        this.session = session;
    }

    public void request(final String sid, final PushCallback callback) {
        new Thread(() -> {
            Hashtable<String, String> changedIds = new Hashtable<>();
            boolean registered = PushServer.updateKeys(context, session, C2dmRegistrationStore.getRegistration(context), changedIds);
            callback.onResult(registered, changedIds);
        }).start();
    }
}
