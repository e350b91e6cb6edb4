/*
 * Supplies a PositioningRequest whose callback ignores every event and whose interval, timeout and
 * filter setters return it unchanged. getInstance lazily builds one shared request with a 30000 ms
 * timeout.
 */
package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationListener2;

public final class NoOpPositioningRequest extends PositioningRequest {

    public static class NoOpCallback implements LocationListener2 {
        @Override
        public void onLocationFound(GeoPositioning location) {}

        @Override
        public void onTimeout() {}

        @Override
        public void onError(LocationError error) {}
    }

    public static PositioningRequest instance = null;

    public static PositioningRequest getInstance() {
        if (instance == null) {
            NoOpCallback callback = new NoOpCallback();
            instance = new NoOpPositioningRequest(callback).applyTimeout(30000);
        }
        return instance;
    }

    public NoOpPositioningRequest(LocationListener2 callback) {
        super(callback);
    }

    /**
     * Calls the base setTimeout directly because this class's override ignores its argument; only
     * getInstance uses it.
     */
    private PositioningRequest applyTimeout(long timeout) {
        return super.setTimeout(timeout);
    }

    @Override
    public PositioningRequest setInterval(int interval) {
        return this;
    }

    @Override
    public PositioningRequest setTimeout(long timeout) {
        return this;
    }

    @Override
    public PositioningRequest addFilter(PositioningFilter filter) {
        return this;
    }
}
