/*
 * Routes lifecycle events to the helper's annotated methods: ON_PAUSE calls stop, ON_RESUME calls
 * start, and any other event does nothing. A dispatch flagged onAny returns at once, because the
 * helper has no catch-all method.
 */
package de.talnolor.maps.component.google;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GoogleMapMyLocationMarkerRotationHelper_LifecycleAdapter implements GeneratedAdapter {
    final GoogleMapMyLocationMarkerRotationHelper helper;

    GoogleMapMyLocationMarkerRotationHelper_LifecycleAdapter(GoogleMapMyLocationMarkerRotationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // When a MethodCallsLogger is passed, stop runs only if approveCall allows it, which
            // guards against calling the same method twice for one event. Without a logger, stop
            // runs every time.
            if (!hasLogger || logger.approveCall("stop", 1)) {
                this.helper.stop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // Uses the same logger check as ON_PAUSE, this time for start.
            if (!hasLogger || logger.approveCall("start", 1)) {
                this.helper.start();
            }
            return;
        }
    }
}
