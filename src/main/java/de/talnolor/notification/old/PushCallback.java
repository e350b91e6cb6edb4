package de.talnolor.notification.old;

import android.content.Context;
import android.util.Log;

import de.talnolor.notification.push.PushKeyStore;
import de.talnolor.notification.registration.C2dmRegistrationStore;

import java.util.Map;

/**
 * Takes the result of the registration that a push message for a subscription started: the ids
 * that the server changed are kept, and the registration state is stored.
 */
public class PushCallback {
    private final Context context;
    private final String sid;

    public PushCallback(Context context, String sid) {
        this.context = context;
        this.sid = sid;
    }

    public void onResult(boolean registered, Map<String, String> changedIds) {
        if (registered) {
            PushKeyStore.storeKeys(context, changedIds);
            Log.i("Talnolor Push", "registered for " + sid);
        } else {
            Log.e("Talnolor Push", "registration failed for " + sid);
        }
        C2dmRegistrationStore.setRegisteredOnServer(context, registered);
    }
}
