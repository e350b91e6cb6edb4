/*
 * Adapts an Android Location to the GeoPositioning interface by reading its values on each call,
 * so later changes to the wrapped Location show through.
 */
package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.GeoPoint;

/**
 * Location based implementation of {@link GeoPositioning}.
 */
public class LocationPositioning extends GeoPositioning {
    
    /*
     * The underlying location
     */
    public final Location location;
    
    /**
     * Constructs a new instance of {@link LocationPositioning}.
     */
    public LocationPositioning(Location location) {
        this.location = location;
    }
    
    @Override
    public int getAccuracy() {
        // The float is truncated toward zero, so 12.9 m becomes 12; callers should check
        // getAccuracyType, since this is read even without accuracy.
        return (int) location.getAccuracy();
    }
    
    @Override
    public AccuracyType getAccuracyType() {
        return location.hasAccuracy() ? AccuracyType.METERS : AccuracyType.UNKNOWN;
    }
    
    @Override
    public int getAltitude() {
        return (int) location.getAltitude();
    }
    
    @Override
    public AltitudeType getAltitudeType() {
        return location.hasAltitude() ? AltitudeType.METERS_NN : AltitudeType.UNKNOWN;
    }
    
    @Override
    public int getBearing() {
        // A missing bearing yields -1, so a real bearing of 0 stays distinct.
        return location.hasBearing() ? (int) location.getBearing() : -1;
    }
    
    @Override
    public Location getLocation() {
        return location;
    }
    
    @Override
    public GeoPoint getPoint() {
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
        // A fresh DateTimeValue is built on each call from the fix's epoch milliseconds.
        return new DateTimeValue().setTimeMillis(location.getTime());
    }
}
