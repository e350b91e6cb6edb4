package de.talnolor.haconmap.api.utils;

import com.almeros.android.multitouch.b;

import de.talnolor.haconmap.view.MapView;

/**
 * Listener class for processing rotation gestures and converting them into a map rotation.<br>
 * Refreshes the map once a new rotation value has been applied.
 */
public class RotateGestureListener implements b.a {
    public MapTransform touchState;
    public MapView mapView;
    public boolean skipNextMove;
    public boolean enabled;

    /**
     * Constructor for a RotateGestureListener.
     */
    public RotateGestureListener(final MapView mapView, final MapTransform touchState) {
        this.mapView = mapView;
        this.touchState = touchState;
        this.enabled = true;
    }

    @Override
    public boolean a(final b detector) {
        // When disabled, calls are still answered with true but leave the map untouched.
        if (enabled) {
            // b sets skipNextMove, so exactly one call to a after it is dropped without rotating.
            if (skipNextMove) {
                skipNextMove = false;
                return true;
            }

            touchState.rotate(detector.i(), true);

            mapView.postInvalidate();
        }
        return true;
    }

    @Override
    public boolean b(final b detector) {
        // Makes the following call to a skip its rotation.
        skipNextMove = true;
        return true;
    }

    @Override
    public void c(final b detector) {
        // c ends by requesting a camera update and a redraw.
        mapView.requestCameraUpdate();
        mapView.postInvalidate();
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
