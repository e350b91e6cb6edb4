/*
 * Forwards lifecycle events to the wrapped ServiceBindingLifecycleObserver. ON_START calls its
 * onStart, ON_STOP its onStop and ON_DESTROY its onDestroy with the owner. Any other event is
 * ignored.
 */
package de.talnolor.navigation;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * <<Generated>>
 */
public class NavigationManagerProvider_ServiceBindingLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final NavigationManagerProvider.ServiceBindingLifecycleObserver mReceiver;

    NavigationManagerProvider_ServiceBindingLifecycleObserver_LifecycleAdapter(NavigationManagerProvider.ServiceBindingLifecycleObserver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls made for the catch-all pass are skipped, so each matching event reaches the
        // receiver only once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the call runs only if the logger approves it. The number is 1 for
            // these no-argument methods and 2 for onDestroy, which takes the owner.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                mReceiver.onDestroy(owner);
            }
            return;
        }
    }
}
