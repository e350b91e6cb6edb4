/*
 * Holds a callback, a timeout, an interval and a list of filters that a position must pass;
 * setters return this so calls can be chained.
 */
package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationListener2;

import java.util.ArrayList;
import java.util.List;

public class PositioningRequest {
    public interface PositioningFilter {
        boolean accept(GeoPositioning pos);
    }

    public LocationListener2 callback;
    public long timeout = 0;
    /**
     * Both default to 0; the location services treat only an interval above 0 as periodic.
     */
    public int interval = 0;

    public List<PositioningFilter> filters;

    public PositioningRequest(LocationListener2 callback) {
        this.callback = callback;
        filters = new ArrayList<>();
    }

    public void setCallback(LocationListener2 callback) {
        this.callback = callback;
    }

    public PositioningRequest setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public PositioningRequest setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public PositioningRequest addFilter(PositioningFilter filter) {
        filters.add(filter);
        return this;
    }

    public LocationListener2 getCallback() {
        return callback;
    }

    public int getInterval() {
        return interval;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Checks filters in order and stops at the first rejection; an empty list accepts every
     * position. Being final, subclasses cannot change it.
     */
    public final boolean matches(GeoPositioning pos) {
        for (PositioningFilter f : filters) {
            if (!f.accept(pos)) {
                return false;
            }
        }
        return true;
    }
}
