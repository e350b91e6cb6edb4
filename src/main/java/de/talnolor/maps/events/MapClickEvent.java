package de.talnolor.maps.events;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;

/**
 * A click on an empty spot of the map, or a long press when {@link #isLong()} is true.
 */
public class MapClickEvent extends GeoEvent {

    private final boolean isLong;

    public MapClickEvent(@NonNull GeoPoint geoPoint) {
        this(geoPoint, false);
    }

    public MapClickEvent(@NonNull GeoPoint geoPoint, boolean isLong) {
        super(geoPoint);
        this.isLong = isLong;
    }

    public boolean isLong() {
        return isLong;
    }
}
