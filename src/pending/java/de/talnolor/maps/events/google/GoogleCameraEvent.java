/*
 * Describes a Google Maps camera move to a fixed center. Bearing, tilt, zoom, bounds, the
 * animation flag and the completion callback all come from a ZoomPositionBuilder. getCameraUpdate
 * builds the camera position and hands it to the callback at once, on the calling thread. It does
 * not use the context, configuration or view size.
 */
package de.talnolor.maps.events.google;

import android.content.Context;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.events.CameraEvent;

public class GoogleCameraEvent extends CameraEvent implements GoogleCameraUpdateEvent {
    private GeoPoint center;

    private ZoomPositionBuilder zoomBuilder;

    public GoogleCameraEvent(@NonNull GeoPoint center, @NonNull ZoomPositionBuilder builder) {
        super(builder.isAnimated());
        this.center = center;
        this.zoomBuilder = builder;
    }

    @Override
    public void getCameraUpdate(Context ctx, MapConfiguration config, int widthInPixels, int heightInPixels, @NonNull CameraUpdateCallback callback) {
        CameraPosition.Builder cameraBuilder = CameraPosition.builder().target(new LatLng(center.getLatitude(), center.getLongitude()));
        // Bearing and tilt are set only when present; otherwise the position builder keeps its own
        // defaults.
        if (zoomBuilder.getBearing() != null)
            cameraBuilder.bearing(zoomBuilder.getBearing());

        if (zoomBuilder.getTilt() != null)
            cameraBuilder.tilt(zoomBuilder.getTilt());

        //only non-negative zoom values are applied
        if (zoomBuilder.getZoom() != null && zoomBuilder.getZoom() >= 0) {
            cameraBuilder.zoom(zoomBuilder.getZoom());
        }

        callback.onReceive(CameraUpdateFactory.newCameraPosition(cameraBuilder.build()));
    }

    @Override
    public GeoPoint getCenter() {
        return this.center;
    }

    @Override
    public float getZoom() {
        // A missing value reads as 0. A negative zoom is returned as is here, even though
        // getCameraUpdate skips it.
        return zoomBuilder.getZoom() != null ? zoomBuilder.getZoom() : 0.0f;
    }

    @Override
    public float getBearing() {
        return zoomBuilder.getBearing() != null ? zoomBuilder.getBearing() : 0.0f;
    }

    @Override
    public float getTilt() {
        return zoomBuilder.getTilt() != null ? zoomBuilder.getTilt() : 0.0f;
    }

    @Override
    public GeoPoint[] getBounds() {
        // Bounds are passed through but play no part in building the camera update.
        return zoomBuilder.getBounds();
    }

    @Override
    public MapAnimationCallback getMapAnimationCallback() {
        return zoomBuilder.getCallback();
    }
}
