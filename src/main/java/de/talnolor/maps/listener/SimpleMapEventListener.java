/*
 * Gives each callback method an empty body, so a subclass can override only the events it needs.
 * As the class is not abstract, it can also be created directly as a listener that ignores every
 * event.
 */
package de.talnolor.maps.listener;

import androidx.annotation.NonNull;

import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.JourneyGeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.marker.MapMarker;

/**
 * This class allows you to only overwrite the relevant callbacks. All of their implementation is empty.
 */
public class SimpleMapEventListener implements MapEventCallback {

    @Override
    public void onMarkerDragged(@NonNull MapMarker marker, @NonNull GeoEvent geo) {

    }

    @Override
    public void onMapClicked(@NonNull GeoEvent geo) {

    }

    @Override
    public void onMapLongClicked(@NonNull GeoEvent geo) {

    }

    @Override
    public void onMapPaddingChanged() {

    }

    /**
     * Camera moves are dropped like any other event unless a subclass overrides this.
     */
    @Override
    public void onCameraChange(@NonNull CameraEvent event) {

    }

    @Override
    public void onLocationClicked(@NonNull LocationGeoEvent geo) {

    }

    @Override
    public void onInfoWindowClicked(@NonNull LocationGeoEvent geo) {

    }

    @Override
    public void onJourneyClicked(@NonNull JourneyGeoEvent geo) {

    }
}
