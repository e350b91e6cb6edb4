package de.talnolor.maps.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.MapGeometry;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.JourneyGeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.marker.MapMarker;

/**
 * What a map component reports to its screen: clicks on the map, its markers, journeys and
 * geometries, drags, camera moves and its readiness. The events that only some screens handle
 * (padding, info windows, geometries, readiness) are ignored unless a listener overrides them.
 */
public interface MapEventCallback {

    void onMarkerDragged(@Nullable MapMarker marker, @NonNull GeoEvent geo);

    void onMapClicked(@NonNull GeoEvent geo);

    void onMapLongClicked(@NonNull GeoEvent geo);

    void onCameraChange(@NonNull CameraEvent event);

    void onLocationClicked(@NonNull LocationGeoEvent geo);

    void onJourneyClicked(@NonNull JourneyGeoEvent geo);

    /** The map's padding changed; screens that place views by it override this. */
    default void onMapPaddingChanged() {
        // ignored by listeners that don't place views by the padding
    }

    /** The info window of a location marker was clicked. */
    default void onInfoWindowClicked(@NonNull LocationGeoEvent geo) {
        // ignored by listeners that show no info windows
    }

    /** A drawn geometry (line, area) was clicked. */
    default void onMapGeometryClicked(@NonNull MapGeometry mapGeometry) {
        // ignored by listeners that draw no geometries
    }

    /** The map is loaded and can take markers and camera moves. */
    default void onMapReady() {
        // ignored by listeners that don't wait for the map
    }
}
