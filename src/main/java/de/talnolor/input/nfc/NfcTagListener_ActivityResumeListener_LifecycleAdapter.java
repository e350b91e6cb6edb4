/*
 * Routes lifecycle events to an ActivityResumeListener. Only ON_RESUME, and only outside an
 * any-event call, reaches its onResume, which enables NFC foreground dispatch again.
 */
package de.talnolor.input.nfc;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class NfcTagListener_ActivityResumeListener_LifecycleAdapter implements GeneratedAdapter {
    final NfcTagListener.ActivityResumeListener listener;

    NfcTagListener_ActivityResumeListener_LifecycleAdapter(NfcTagListener.ActivityResumeListener listener) {
        this.listener = listener;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_RESUME) {
                // With a logger present, the call runs only if the logger approves it.
                if (!hasLogger || logger.approveCall("onResume", 1)) {
                    this.listener.onResume();
                }
            }
        }
    }
}
