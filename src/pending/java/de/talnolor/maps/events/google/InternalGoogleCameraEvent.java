/*
 * Turns a ZoomPositionBuilder into a Google Maps camera update, either at once or after asking the
 * location service for the last known location. getCameraUpdate chooses the path. The location
 * path hands this event, the configuration, the view size and the caller's callback to a
 * LastLocationCallback. The direct path uses createCameraUpdate, which fits several points into
 * the view.
 */
package de.talnolor.maps.events.google;

import android.content.Context;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.positioning.LocationServiceFactory;

public class InternalGoogleCameraEvent implements GoogleCameraUpdateEvent {

    ZoomPositionBuilder zoomPositionBuilder;
    private CancelableTask locationRequest;

    public InternalGoogleCameraEvent(@NonNull ZoomPositionBuilder zoomPositionBuilder) {
        this.zoomPositionBuilder = zoomPositionBuilder;
    }

    @Override
    public void getCameraUpdate(Context ctx, MapConfiguration config, int widthInPixels, int heightInPixels, @NonNull CameraUpdateCallback callback) {
        //zooming to the current position or a single point needs the last known location
        if (zoomPositionBuilder.zoomCurrentPosition() || (zoomPositionBuilder.getBounds() != null && zoomPositionBuilder.getBounds().length == 1)) {

            // Any earlier request still held in locationRequest is cancelled before a new one
            // replaces it.
            if (locationRequest != null)
                locationRequest.cancel();

            LastLocationCallback locationCallback = new LastLocationCallback(this, config, callback, widthInPixels, heightInPixels);
            locationRequest = LocationServiceFactory.getLocationService(ctx).getLastLocation(locationCallback);
        } else {
            // With null or empty bounds, this passes null to the callback.
            callback.onReceive(createCameraUpdate(widthInPixels, heightInPixels));
        }
    }

    /**
     * Package-private and final, so it can be called from within the package but not overridden.
     * It returns null unless the builder holds at least two points.
     */
    final CameraUpdate createCameraUpdate(int widthInPixels, int heightInPixels) {
        //zoom to the bounding box of all given points
        if (zoomPositionBuilder.getBounds() != null && zoomPositionBuilder.getBounds().length > 1) {
            int paddingRightLeft;
            if ((zoomPositionBuilder.getPadding() != null)) {
                paddingRightLeft = zoomPositionBuilder.getPadding();
            } else {
                //default padding is 10% of the smaller view dimension
                double pixelPerLong = widthInPixels * 0.1;
                double pixelPerLat = heightInPixels * 0.1;
                // Example: a 1080 by 1920 view gives min(108, 192), so the padding is 108 pixels,
                // truncated toward zero.
                int padding = (int) Math.min(pixelPerLong, pixelPerLat);
                paddingRightLeft = padding;
            }

            GeoPoint[] bound = zoomPositionBuilder.getBounds();
            // Starting from the int extremes lets the first non-null point set all four values.
            double minLat = Integer.MAX_VALUE;
            double minLon = Integer.MAX_VALUE;
            double maxLat = Integer.MIN_VALUE;
            double maxLon = Integer.MIN_VALUE;

            for (GeoPoint geoPoint : bound) {
                // Null points are skipped and do not widen the box.
                if (geoPoint == null)
                    continue;
                minLat = Math.min(minLat, geoPoint.getLatitude());
                minLon = Math.min(minLon, geoPoint.getLongitude());
                maxLat = Math.max(maxLat, geoPoint.getLatitude());
                maxLon = Math.max(maxLon, geoPoint.getLongitude());
            }

            final LatLng southWest = new LatLng(minLat, minLon);
            final LatLng northEast = new LatLng(maxLat, maxLon);

            LatLngBounds latLngBounds = new LatLngBounds(southWest, northEast);
            // newLatLngBounds applies this one padding value on each side of the box.
            return CameraUpdateFactory.newLatLngBounds(latLngBounds, paddingRightLeft);

        }
        return null;
    }

    @Override
    public boolean isAnimated() {
        return zoomPositionBuilder.isAnimated();
    }

    @Override
    public MapAnimationCallback getMapAnimationCallback() {
        return zoomPositionBuilder.getCallback();
    }
}
