/*
 * Accepts a position only when its timestamp is no earlier than maxAge milliseconds before now.
 */
package de.talnolor.positioning.request;

import de.talnolor.data.DateTimeValue;
import de.talnolor.positioning.GeoPositioning;

public class MaxAgeFilter implements PositioningRequest.PositioningFilter {
    // max age is in milliseconds. A negative number means no limit.
    public long maxAge;

    public static final MaxAgeFilter DEFAULT = new MaxAgeFilter(10000);

    public MaxAgeFilter(long maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public boolean accept(GeoPositioning geoPos) {
        long timestamp = geoPos.getTimestamp().toEpochMillis();
        long now = new DateTimeValue().toEpochMillis();
        // Example: maxAge 10000 at now 1000000 gives 990000, so 995000 passes and 985000 fails; a
        // negative maxAge gives 0.
        long requestedAge = maxAge >= 0 ? now - maxAge : 0;
        return requestedAge <= timestamp;
    }
}
