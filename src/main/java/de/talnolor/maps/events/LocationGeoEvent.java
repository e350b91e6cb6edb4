package de.talnolor.maps.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;

/**
 * A click on a location marker: the location and, when the map knows it, the marker parameters
 * it was drawn with. The event's point is the location's own.
 */
public class LocationGeoEvent extends GeoEvent {

    private final Location location;

    private final LocationParams locationParams;

    public LocationGeoEvent(@NonNull Location location) {
        this(location, null);
    }

    public LocationGeoEvent(@NonNull Location location, @Nullable LocationParams locationParams) {
        super(location.getGeoPoint());
        this.location = location;
        this.locationParams = locationParams;
    }

    @NonNull
    public Location getLocation() {
        return location;
    }

    @Nullable
    public LocationParams getLocationParams() {
        return locationParams;
    }
}
