/*
 * Adapts an Android Location to the GeoPositioning abstraction. Each property is read from the
 * wrapped location on demand, and accuracy, altitude and bearing are marked unknown or -1 when the
 * location lacks them.
 */
package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.GeoPoint;

import de.talnolor.data.DateTimeValue;

public class AndroidGeoPositioning extends GeoPositioning {

    public final Location location;

    public AndroidGeoPositioning(Location location) {
        this.location = location;
    }

    @Override
    public int getAccuracy() {
        // The cast truncates the float accuracy in meters, so 12.7 becomes 12. Check
        // getAccuracyType before relying on this value.
        return (int)location.getAccuracy();
    }

    @Override
    public GeoPositioning.AccuracyType getAccuracyType() {
        return location.hasAccuracy() ? GeoPositioning.AccuracyType.METERS : GeoPositioning.AccuracyType.UNKNOWN;
    }

    @Override
    public int getAltitude() {
        return (int)location.getAltitude();
    }

    @Override
    public GeoPositioning.AltitudeType getAltitudeType() {
        return location.hasAltitude() ? GeoPositioning.AltitudeType.METERS_NN : GeoPositioning.AltitudeType.UNKNOWN;
    }

    @Override
    public int getBearing() {
        // -1 marks a missing bearing. A present bearing is truncated to whole degrees, so 359.9
        // becomes 359.
        return location.hasBearing() ? (int)location.getBearing() : -1;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public GeoPoint getPoint() {
        // A new point is built on every call from the wrapped location's current latitude and
        // longitude.
        return new GeoPoint(location.getLatitude(), location.getLongitude());
    }

    @Override
    public String getProvider() {
        return location.getProvider();
    }

    @Override
    public float getSpeed() {
        return location.getSpeed();
    }

    @Override
    public DateTimeValue getTimestamp() {
        // The location time is taken as epoch milliseconds.
        return new DateTimeValue().setTimeMillis(location.getTime());
    }
}
