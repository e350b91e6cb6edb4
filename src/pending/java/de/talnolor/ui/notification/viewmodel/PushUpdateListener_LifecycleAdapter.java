/*
 * Relays lifecycle events from a LifecycleOwner to a PushUpdateListener, calling its onStart on
 * ON_START and ignoring every other event. Calls flagged onAny return at once, and when a
 * MethodCallsLogger is given it must approve the onStart call before it runs.
 */
package de.talnolor.ui.notification.viewmodel;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class PushUpdateListener_LifecycleAdapter implements GeneratedAdapter {

    final PushUpdateListener listener;

    PushUpdateListener_LifecycleAdapter(PushUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {

        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Without a logger, the call always goes through.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                listener.onStart();
            }
        }
    }
}
