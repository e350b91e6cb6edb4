/*
 * Provides one lazily created, shared request whose listener ignores every callback and whose
 * constraints, interval and timeout stay fixed after creation. Callers get the same instance on
 * each call of getSilentRequest.
 */
package de.talnolor.positioning.request;

import androidx.annotation.NonNull;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;

public final class SilentLocationRequest extends LocationServiceRequest {

    private static LocationServiceRequest silentRequest;

    private SilentLocationRequest(@NonNull ILocationServiceListener listener) {
        super(listener);
    }

    public static LocationServiceRequest getSilentRequest() {
        // The request is built on the first call only, and later calls return the stored instance.
        if (silentRequest == null) {
            SilentListener nullListener = new SilentListener();
            // The own setTimeout ignores changes, so the 30 s timeout is set on the field.
            SilentLocationRequest request = new SilentLocationRequest(nullListener);
            request.timeout = 30000;
            silentRequest = request;
        }
        return silentRequest;
    }

    /**
     * These overrides return this without applying anything, so chained builder calls on the
     * shared request leave its configuration unchanged.
     */
    @Override
    public LocationServiceRequest addConstraint(LocationServiceRequest.Constraint constraint) {
        return this;
    }

    @Override
    public LocationServiceRequest setInterval(int interval) {
        return this;
    }

    @Override
    public LocationServiceRequest setTimeout(long timeout) {
        return this;
    }

    /**
     * Each callback is empty, and the private constructor means only this class can create the
     * listener.
     */
    static class SilentListener implements ILocationServiceListener {
        private SilentListener() {
        }

        @Override
        public void onError(ILocationServiceListener.ErrorType error) {
        }

        @Override
        public void onLocationFound(GeoPositioning location) {
        }

        @Override
        public void onTimeout() {
        }
    }
}
