/*
 * Turns pinch gestures into zoom changes on the MapView. onScaleBegin resets the accumulated
 * factor and records the focus. onScale grows the factor, sets the zoom pivot on the shared
 * MapTransform and recomputes the point that should become the map centre. onScaleEnd rounds the
 * total to whole zoom levels and applies it.
 */
package de.talnolor.haconmap.api.utils;

import android.graphics.Rect;
import android.view.ScaleGestureDetector;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.utils.GeoUtils;

/**
 * Listener class for processing scale gestures and converting them into a map-scale.<br> Scaling the
 * view is normally achieved by a pinch gesture and the map is refreshed in every step.
 */
public class MapScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Product of all detector factors since onScaleBegin; 1.0 means no change.
     */
    public float scaleFactor;
    /**
     * Centre to apply at the end of the gesture, placed so the focus point stays under the
     * fingers.
     */
    public GeoPoint focusGeoPoint;
    public int focusX;
    public int focusY;
    public MapView mapView;
    /**
     * Value class for map rotation and transformation.
     */
    public MapTransform touchState;

    /**
     * Constructor for a MapScaleListener.
     */
    public MapScaleListener(final MapView mapView, final MapTransform touchState) {
        this.mapView = mapView;
        this.touchState = touchState;
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        scaleFactor *= detector.getScaleFactor();

        // log2 of the factor gives the zoom change: at zoom 10 a factor of 2 gives 11 and a factor
        // of 0.5 gives 9.
        double newZoom = mapView.getZoomLevel2() + Math.log(scaleFactor) / Math.log(2);

        if (newZoom < mapView.getMaxZoom() && newZoom > mapView.getMinZoom()) {
            final Rect screenRect = mapView.getProjection().getBounds();
            touchState.setZoomPivot(scaleFactor, screenRect.left + focusX, screenRect.top + focusY);

            focusGeoPoint = mapView.getCenter();
            if (focusGeoPoint == null) {
                return false;
            }

            final GeoPoint touchPoint = mapView.getProjection().fromPixelsAtZoom(focusX, focusY, mapView.getZoomLevel2());

            // Pulls the centre toward the touch point by the scale factor: with the centre 1000
            // away and a factor of 2, the new centre lies 500 from the touch point on the same
            // bearing.
            final int distanceToTouchPoint = GeoUtils.distance(touchPoint, focusGeoPoint);
            final double bearingToTouchPoint = GeoUtils.bearing(touchPoint, focusGeoPoint);

            focusGeoPoint = GeoUtils.destinationPoint(touchPoint, (double) distanceToTouchPoint / scaleFactor, (float) bearingToTouchPoint);

            mapView.postInvalidate();
        } else {
            // Outside the strict zoom limits the step is undone, so the factor stays at its last
            // accepted value.
            scaleFactor /= detector.getScaleFactor();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        scaleFactor = 1.0f;
        // Cancels a running fling so it does not move the map during the pinch.
        touchState.getScroller().abortAnimation();

        focusX = (int) detector.getFocusX();
        focusY = (int) detector.getFocusY();
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
        touchState.resetScale();
        // Rounded log2 of the total factor: 1.3 gives 0 and 1.5 gives 1.
        final int difference = (int) Math.round(Math.log(scaleFactor) / Math.log(2));

        // Unlike the check in onScale, these limits are inclusive.
        if (mapView.getZoomLevel2() + difference <= mapView.getMaxZoom() && mapView.getZoomLevel2() + difference >= mapView.getMinZoom()) {
            if (difference != 0) {
                mapView.setCenterAndZoom(focusGeoPoint, mapView.getZoomLevel2() + difference);
            } else {
                mapView.postInvalidate();
            }
            mapView.requestCameraUpdate();
        }
    }
}
