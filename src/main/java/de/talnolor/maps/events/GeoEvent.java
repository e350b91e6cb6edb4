/*
 * Abstract map event that carries a fixed GeoPoint, set once at construction.
 */
package de.talnolor.maps.events;

import de.talnolor.data.GeoPoint;

public abstract class GeoEvent extends MapEvent {

    public final GeoPoint geoPoint;

    public GeoEvent(final GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }
}
