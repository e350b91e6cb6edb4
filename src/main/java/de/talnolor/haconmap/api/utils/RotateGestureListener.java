package de.talnolor.haconmap.api.utils;

import com.almeros.android.multitouch.RotateGestureDetector;

import de.talnolor.haconmap.view.MapView;

/**
 * Listener class for processing rotation gestures and converting them into a map rotation.<br>
 * Refreshes the map once a new rotation value has been applied.
 */
public class RotateGestureListener implements RotateGestureDetector.OnRotateGestureListener {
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
    public boolean onRotate(final RotateGestureDetector detector) {
        // When disabled, calls are still answered with true but leave the map untouched.
        if (enabled) {
            // onRotateBegin sets skipNextMove, so the first rotation step after it is dropped.
            if (skipNextMove) {
                skipNextMove = false;
                return true;
            }

            touchState.rotate(detector.getRotationDegreesDelta(), true);

            mapView.postInvalidate();
        }
        return true;
    }

    @Override
    public boolean onRotateBegin(final RotateGestureDetector detector) {
        // Makes the following onRotate skip its rotation.
        skipNextMove = true;
        return true;
    }

    @Override
    public void onRotateEnd(final RotateGestureDetector detector) {
        // The gesture ends with a camera update and a redraw.
        mapView.requestCameraUpdate();
        mapView.postInvalidate();
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
