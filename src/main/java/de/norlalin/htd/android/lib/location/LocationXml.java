/*
 * Lets Simple XML read and write an android.location.Location as a gps element. The longitude and
 * latitude getters and setters are overridden only to carry the element annotations and pass
 * straight through to Location. The no-argument constructor, which the reader needs, uses the
 * provider name gps.
 */
package de.norlalin.htd.android.lib.location;

import android.location.Location;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A location that is read from and written to the server's XML as
 * {@code <gps><longitude>..</longitude><latitude>..</latitude></gps>}.
 */
@Root(name = "gps", strict = false)
public class LocationXml extends Location {

    public LocationXml() {
        super("gps");
    }

    public LocationXml(String provider) {
        super(provider);
    }

    public LocationXml(Location location) {
        super(location);
    }

    /**
     * With required false, an absent element leaves the coordinate at the value Location starts
     * with, 0.0.
     */
    @Override
    @Element(name = "longitude", required = false)
    public double getLongitude() {
        return super.getLongitude();
    }

    @Override
    @Element(name = "longitude", required = false)
    public void setLongitude(double longitude) {
        super.setLongitude(longitude);
    }

    @Override
    @Element(name = "latitude", required = false)
    public double getLatitude() {
        return super.getLatitude();
    }

    @Override
    @Element(name = "latitude", required = false)
    public void setLatitude(double latitude) {
        super.setLatitude(latitude);
    }
}
