/*
 * Dispatches lifecycle events to the manager: ON_START calls start and ON_STOP calls stop, each
 * only when no logger is given or the logger approves the call. Any-event dispatches and all other
 * events do nothing.
 */
package de.talnolor.maps.manager;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class IndoorMapLevelManager_LifecycleAdapter implements GeneratedAdapter {
    final IndoorMapLevelManager manager;

    IndoorMapLevelManager_LifecycleAdapter(IndoorMapLevelManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event.equals(Lifecycle.Event.ON_START)) {
            if (!hasLogger || logger.approveCall("start", 1)) {
                manager.start();
            }
            return;
        }
        if (event.equals(Lifecycle.Event.ON_STOP)) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                manager.stop();
            }
            return;
        }
    }
}
