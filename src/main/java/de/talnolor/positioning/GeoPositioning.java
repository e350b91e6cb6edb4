package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.GeoPoint;

/**
 * Position fix from any provider. Optional values default to UNKNOWN or 0, and the bearing
 * defaults to -1.
 */
public abstract class GeoPositioning {

    public enum AccuracyType {
        UNKNOWN, METERS, BINARY;

        public static AccuracyType[] allAccuracyTypes() {
            return new AccuracyType[]{UNKNOWN, METERS, BINARY};
        }
    }

    public enum AltitudeType {
        UNKNOWN, METERS_NN, CM_RELATIVE;

        public static AltitudeType[] allAltitudeTypes() {
            return new AltitudeType[]{UNKNOWN, METERS_NN, CM_RELATIVE};
        }
    }

    /**
     * the timestamp of the location creation
     *
     * @return the timestamp of the creation
     */
    public abstract DateTimeValue getTimestamp();

    /**
     * The name of the location provider
     *
     * @return the name of the location provider
     */
    public abstract String getProvider();

    /**
     * the type of the accuracy value
     *
     * @return the type of the accuracy value
     */
    public AccuracyType getAccuracyType() {
        return AccuracyType.UNKNOWN;
    }

    /**
     * the accuracy radius in meters or (if the type is BINARY) a confidence value
     *
     * @return the accuracy radius in meters or (if the type is BINARY) a confidence value
     */
    public int getAccuracy() {
        return 0;
    }

    /**
     * the type of the altitude value
     *
     * @return the type of the altitude value
     */
    public AltitudeType getAltitudeType() {
        return AltitudeType.UNKNOWN;
    }

    /**
     * the altitude
     *
     * @return the altitude, to be read according to {@link #getAltitudeType()}
     */
    public int getAltitude() {
        return 0;
    }

    /**
     * the Android location of this positioning
     *
     * @return the Android location of this positioning
     */
    public abstract Location getLocation();

    /**
     * the speed
     *
     * @return the speed
     */
    public float getSpeed() {
        return 0;
    }

    /**
     * the latitude in raw degree format, multiplied by 1e6
     *
     * @return the latitude in raw degree format, multiplied by 1e6
     */
    public int getLatitude() {
        return getPoint().getLatitudeE6();
    }

    /**
     * the latitude as a floating point value
     *
     * @return the latitude as a floating point value
     * @see #getLatitude()
     */
    public double getLatitudeDouble() {
        // For example, 52520008 becomes 52.520008.
        return (double) getLatitude() / 1e6;
    }

    /**
     * the longitude in raw degree format, multiplied by 1e6
     *
     * @return the longitude in raw degree format, multiplied by 1e6
     */
    public int getLongitude() {
        return getPoint().getLongitudeE6();
    }

    /**
     * the longitude as a floating point value
     *
     * @return the longitude as a floating point value
     * @see #getLongitude()
     */
    public double getLongitudeDouble() {
        return (double) getLongitude() / 1e6;
    }

    /**
     * the GeoPoint of this location
     */
    public abstract GeoPoint getPoint();

    /**
     * the bearing, or -1 if unknown
     *
     * @return the bearing, or -1 if unknown
     */
    public int getBearing() {
        return -1;
    }

    /**
     * if this location was produced indoor
     *
     * @return if this location was produced indoor
     */
    public boolean isIndoor() {
        return false;
    }

    /**
     * check, if this location is more accurate than another
     *
     * @param other the other location to compare this one to
     * @return true if this location is more accurate than the other, otherwise false
     */
    public boolean isMoreAccurateThan(GeoPositioning other) {
        // Accuracies of different types cannot be compared, so the result is false. Two UNKNOWN
        // fixes also give false.
        if (getAccuracyType() != other.getAccuracyType()) {
            return false;
        }

        switch (getAccuracyType()) {
            case METERS:
                // more isn't better here...
                return getAccuracy() <= other.getAccuracy();
            case BINARY:
                // A higher confidence is better; an equal confidence also counts as more accurate.
                return getAccuracy() >= other.getAccuracy();
            default:
                return false;
        }
    }

    /**
     * check, if this location was produced some seconds later than another
     *
     * @param other   the other location
     * @param seconds the delta time in seconds
     * @return true if this location is newer than the other considering the given time delta
     */
    public boolean isNewerThan(GeoPositioning other, int seconds) {
        // False if either timestamp is missing. The gap must be strictly larger than the delta:
        // with seconds = 5 and the other fix at 10000 ms, this one must be after 15000 ms. seconds
        // * 1000 is int arithmetic and wraps above 2147483 seconds.
        return (getTimestamp() != null && other.getTimestamp() != null && getTimestamp().toEpochMillis() > other.getTimestamp().toEpochMillis() + seconds * 1000);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": <Lat , Lon: " + (((double) getLatitude()) / 1e6) + ", " + (((double) getLongitude()) / 1e6) + "> <Bearing: " + getBearing() + ">";
    }
}
