/*
 * Holds a camera move to a center whose zoom, bearing, bounds, animation flag and completion
 * callback come from a ZoomPositionBuilder. A missing zoom or bearing reads as 0.
 * calculateMissingData does nothing here. The builder is protected so a subclass can write values
 * computed from a MapView into it, where the getters then read them.
 */
package de.talnolor.maps.events.hacon;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.view.MapView;

public class HaconCameraEvent extends CameraEvent {

    private GeoPoint center;
    protected ZoomPositionBuilder builder;

    public HaconCameraEvent(@NonNull GeoPoint center, @NonNull ZoomPositionBuilder builder) {
        super(builder.isAnimated());
        this.center = center;
        this.builder = builder;
    }

    @Override
    public GeoPoint getCenter() {
        return this.center;
    }

    @Override
    public float getZoom() {
        return builder.getZoom() != null ? builder.getZoom() : 0.0f;
    }

    @Override
    public float getTilt() {
        //tilt is not supported here
        return 0.0f;
    }

    @Override
    public float getBearing() {
        return builder.getBearing() != null ? builder.getBearing() : 0.0f;
    }

    @Override
    public GeoPoint[] getBounds() {
        return builder.getBounds();
    }

    public MapAnimationCallback getMapAnimationCallback() {
        return builder.getCallback();
    }

    public void calculateMissingData(@NonNull MapView mapView) {
        //to be overridden by subclasses that derive data from the map view
    }
}
