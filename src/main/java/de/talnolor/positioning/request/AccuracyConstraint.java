/*
 * Accepts a positioning whose accuracy in meters is at most maxAccuracy; for any other accuracy
 * type, only an accuracy of exactly 1 passes.
 */
package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;

public class AccuracyConstraint implements LocationServiceRequest.Constraint {

    private int maxAccuracy;

    public AccuracyConstraint(int maxAccuracy) {
        this.maxAccuracy = maxAccuracy;
    }

    @Override
    public boolean matches(GeoPositioning location) {
        if (location.getAccuracyType() == GeoPositioning.AccuracyType.METERS) {
            return location.getAccuracy() <= maxAccuracy;
        } else {
            return location.getAccuracy() == 1;
        }
    }
}
