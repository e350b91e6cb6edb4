package de.talnolor.maps.events;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;

/**
 * A marker was dragged and dropped: {@link #getGeoPoint()} is the point it was dropped at.
 */
public class MarkerDragEvent extends GeoEvent {

    public MarkerDragEvent(@NonNull GeoPoint geoPoint) {
        super(geoPoint);
    }
}
