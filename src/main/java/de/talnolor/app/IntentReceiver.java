package de.talnolor.app;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes the intents that reach the running activity on to the listener registered for their action.
 * One listener per action; a later registration replaces the earlier one.
 */
public class IntentReceiver {

    private final Map<String, NewIntentListener> listeners = new HashMap<>();

    public synchronized void addListenerForIntentAction(@NonNull NewIntentListener listener, @NonNull String action) {
        listeners.put(action, listener);
    }

    public synchronized void removeListenerForIntentAction(@NonNull String action) {
        listeners.remove(action);
    }

    /**
     * Hands the intent to the listener of its action.
     *
     * @return whether a listener took it
     */
    public boolean onNewIntent(@NonNull Intent intent) {
        NewIntentListener listener;
        synchronized (this) {
            listener = listeners.get(intent.getAction());
        }
        if (listener == null) {
            return false;
        }
        listener.onNewIntent(intent);
        return true;
    }
}
