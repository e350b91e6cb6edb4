/*
 * Turns a ZoomPositionBuilder into a CameraUpdate handed to a CameraUpdateCallback. When the
 * builder asks for the current position, or holds exactly one bound point, the update is built
 * asynchronously after the location service returns the last location. Otherwise a bounds update
 * is built synchronously. The pending location task is held weakly and cancelled when animate runs
 * again. getCallback and isAnimated delegate to the builder.
 */
package de.talnolor.googlemap.events;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.GeoUtils;

import java.lang.ref.WeakReference;

public class ZoomPositionAnimation implements MapZoomAnimation {

    public final ZoomPositionBuilder builder;

    /**
     * A weak reference, so the task can be collected; a collected task is simply not cancelled.
     */
    public WeakReference<CancelableTask> pendingTask = new WeakReference<>(null);

    public ZoomPositionAnimation(final ZoomPositionBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void animate(Context context, final GeoRect mustRectBeIncluded, final int mapContainerWidth,
            final int mapContainerHeight,
            final CameraUpdateCallback forwardToGoogleMapCam) {
        // Cancels any earlier lookup so a stale location cannot move the camera after a newer
        // request.
        final CancelableTask prevTask = pendingTask.get();

        if (prevTask != null) {
            prevTask.cancel();
            pendingTask.clear();
        }

        // Only this branch needs a location lookup; a single bound point is resolved inside the
        // callback as a centre target.
        if (builder.zoomCurrentPosition() ||
                (builder.getBounds() != null && builder.getBounds().length == 1)) {
            final LocationService.LastLocationCallback callback = new LocationService.LastLocationCallback() {
                @Override
                public void set(GeoPositioning positioning) {
                    CameraPosition.Builder cBuilder = CameraPosition.builder();
                    // If the position is wanted but missing, control falls through to the
                    // single-bound case, then to the bounds update.
                    if (builder.zoomCurrentPosition() && positioning != null) {
                        // zoom to the required rect if the current position is outside of it
                        if (mustRectBeIncluded != null
                                && !GeoUtils.isPointInRect(positioning.getPoint(),
                                mustRectBeIncluded)) {
                            // A rect update with zero padding replaces the position target, and
                            // bearing, tilt and zoom are not applied.
                            forwardToGoogleMapCam.onCameraUpdate(
                                    buildRectUpdate(mustRectBeIncluded));
                            return;
                        } else { // Available
                            de.talnolor.data.GeoPoint p = positioning.getPoint();
                            LatLng pos = new LatLng(p.getLatitude(), p.getLongitude());
                            cBuilder.target(pos);
                        }
                    } else if (builder.getBounds() != null && builder.getBounds().length == 1 &&
                            builder.getBounds()[0] != null) {
                        final de.talnolor.data.GeoPoint centerBound = builder.getBounds()[0];
                        final LatLng alternativeCenter =
                                new LatLng(centerBound.getLatitude(),
                                        centerBound.getLongitude());
                        cBuilder.target(alternativeCenter);
                    } else {
                        // buildBoundsUpdate returns null when there are fewer than two bounds, so
                        // the callback can receive null here.
                        forwardToGoogleMapCam
                                .onCameraUpdate(buildBoundsUpdate(mapContainerWidth,
                                        mapContainerHeight));
                        return;
                    }

                    // Only the values the builder sets are applied to the camera position.
                    if (builder.getBearing() != null) {
                        cBuilder.bearing(builder.getBearing());
                    }
                    if (builder.getTilt() != null) {
                        cBuilder.tilt(builder.getTilt());
                    }
                    if (builder.getZoom() != null) {
                        cBuilder.zoom(builder.getZoom());
                    }

                    forwardToGoogleMapCam.onCameraUpdate(CameraUpdateFactory.newCameraPosition(cBuilder.build()));
                }
            };
            // The new task replaces the one cancelled above.
            pendingTask = new WeakReference<>(LocationServiceFactory
                    .getLocationService(context)
                    .getLastLocation(callback));
        } else {
            forwardToGoogleMapCam
                    .onCameraUpdate(buildBoundsUpdate(mapContainerWidth, mapContainerHeight));
        }
    }

    @Override
    public MapAnimationCallback getCallback() {
        return builder.getCallback();
    }

    /**
     * Treats the rect's lower-left and upper-right corners as the south-west and north-east of the
     * bounds.
     */
    public final CameraUpdate buildRectUpdate(final GeoRect targetRect) {
        LatLng sw = new LatLng(
                targetRect.getLowerLatitude(),
                targetRect.getLeftLongitude()
        );
        LatLng ne = new LatLng(
                targetRect.getUpperLatitude(),
                targetRect.getRightLongitude());

        int padding = 0; // offset from edges of the map in pixels
        return CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(sw, ne), padding);
    }

    /**
     * Returns null for null bounds or fewer than two points. The default padding is 10% of the
     * smaller container side: 1080x1920 gives min(108, 192) = 108 px. Bounding box recreation
     * forces 0.
     */
    public final CameraUpdate buildBoundsUpdate(final int mapContainerWidth,
            final int mapContainerHeight) {
        if (builder.getBounds() == null || builder.getBounds().length <= 1) {
            return null;
        }

        int padding = builder.getPadding() != null
                ? builder.getPadding()
                : (int) Math.min(mapContainerWidth * 0.1, mapContainerHeight * 0.1);

        if (builder.isBoundingBoxRecreation()) {
            padding = 0;
        }

        // The integer extremes lie far outside any latitude or longitude, so the first non-null
        // point replaces them.
        double north = Integer.MIN_VALUE, south = Integer.MAX_VALUE;
        double east = Integer.MIN_VALUE, west = Integer.MAX_VALUE;

        // Null points are skipped. For example, (48, 11) and (52, 13) give south-west (48, 11) and
        // north-east (52, 13).
        for (de.talnolor.data.GeoPoint point : builder.getBounds()) {
            if (point != null) {
                south = Math.min(south, point.getLatitude());
                west = Math.min(west, point.getLongitude());
                north = Math.max(north, point.getLatitude());
                east = Math.max(east, point.getLongitude());
            }
        }

        return CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(south, west), new LatLng(north, east)), padding);
    }

    @Override
    public boolean isAnimated() {
        return builder.isAnimated();
    }
}
