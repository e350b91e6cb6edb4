/*
 * Accepts a positioning whose timestamp is no older than maxAgeMillis before the current UTC time.
 */
package de.talnolor.positioning.request;

import de.talnolor.data.MyCalendar;
import de.talnolor.positioning.GeoPositioning;

public class AgeConstraint implements LocationServiceRequest.Constraint {

    /**
     * NOW accepts positions up to 10 s old.
     */
    public static final AgeConstraint NOW = new AgeConstraint(10000);

    private long maxAgeMillis;

    public AgeConstraint(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    public boolean matches(GeoPositioning location) {
        long locDate = location.getTimestamp().toEpochMillis();
        long expectedDate = new MyCalendar().getTimeInMillisUTC();

        // A negative maximum sets the cutoff to epoch 0, so no age limit applies; for example, a
        // max of 10000 at now=50000 gives cutoff 40000.
        if (maxAgeMillis >= 0) {
            expectedDate -= maxAgeMillis;
        } else {
            expectedDate = 0;
        }

        return expectedDate <= locDate;
    }
}
