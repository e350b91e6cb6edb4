/*
 * Turns GestureDetector callbacks into scrolling, flinging, double-tap zooming and clicks on the
 * shared MapView. Each handler first offers the event to the view's overlay manager and moves the
 * map only when no overlay consumes it. Screen deltas and tap coordinates are brought into the
 * map's rotated frame through rotateTouchPoints or transformEvent, using the MapTransform shared
 * with the other gesture listeners. Fetching the view through stopAnimationAndGetMapView clears
 * its animation callback before the gesture acts.
 */
package de.talnolor.haconmap.api.utils;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;

/**
 * Listener class for processing various touch events and converting them into map translations
 * and zooms resp. marker/overlay selections.<br> Refreshes the map once new values have
 * been applied.
 */
public class MapGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    /**
     * The map view controlled by the gestures.
     */
    public final MapView mapView;
    /**
     * Value class for map rotation and transformation.
     */
    public final MapTransform touchState;

    /**
     * Constructor for a MapGestureListener.
     */
    public MapGestureListener(final MapView mapView, final MapTransform touchState) {
        this.mapView = mapView;
        this.touchState = touchState;
    }

    /**
     * Rotates a screen-space vector by the negative map rotation so it points the same way in map
     * space; with a rotation of 90 degrees, (10, 0) becomes (0, -10).
     */
    public final float[] rotateTouchPoints(final float distanceX, final float distanceY) {
        final float[] v = new float[]{distanceX, distanceY};

        Matrix m = new Matrix();
        m.setRotate(-1 * touchState.getRotation());
        m.mapPoints(v);
        return v;
    }

    /**
     * Clears the animation callback on every call, so any gesture that reaches the view this way
     * drops a pending animation callback.
     */
    public final MapView stopAnimationAndGetMapView() {
        mapView.setMapAnimationCallback(null);
        return mapView;
    }

    /**
     * Returns the event itself when the map is unrotated, otherwise a transformed copy; only that
     * copy may be recycled by the caller, hence the identity checks in the finally blocks.
     */
    public final MotionEvent transformEvent(final MotionEvent event, @NonNull final MapTransform mapTransform) {
        if (mapTransform.getRotation() == 0) {
            return event;
        }

        MotionEvent rotatedEvent = MotionEvent.obtain(event);
        rotatedEvent.transform(mapTransform.getMatrix());
        return rotatedEvent;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent event) {
        final MotionEvent e = transformEvent(event, touchState);
        try {
            if (this.stopAnimationAndGetMapView().getOverlayManager().dispatchDoubleTap(e, stopAnimationAndGetMapView())) {
                return true;
            }

            // No overlay consumed the double tap, so the map zooms in one level centred on the
            // tapped geographic point.
            final GeoPoint point = stopAnimationAndGetMapView().getProjection().fromPixels((int) e.getX(), (int) e.getY());
            return mapView.animateTo(point, mapView.getZoomLevel2() + 1, null);
        } finally {
            // Only the copy made by transformEvent is recycled; the incoming event belongs to the
            // detector.
            if (e != event) {
                e.recycle();
            }
        }
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        // Forwards the raw, untransformed events of the double-tap sequence to the overlays as
        // touches.
        return this.stopAnimationAndGetMapView().getOverlayManager().dispatchTouch(e, stopAnimationAndGetMapView());
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Returns true so that every press is reported as handled.
        return true;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        final float[] v = rotateTouchPoints(velocityX, velocityY);
        final float fvelocityX = v[0];
        final float fvelocityY = v[1];

        if (this.stopAnimationAndGetMapView().getOverlayManager().dispatchFling(e1, e2, fvelocityX, fvelocityY,
                stopAnimationAndGetMapView())) {
            return true;
        }

        // Stops a previous fling so the new one starts from the current scroll offset.
        if (!touchState.getScroller().isFinished()) {
            touchState.getScroller().forceFinished(true);
        }

        // Velocities are negated because the scroll offset moves opposite to the finger, and the
        // range is plus or minus the map size at the current zoom on both axes; if getMapSize
        // returns 1024, the fling stays within -1024 to 1024.
        final int mapEdgeLength = stopAnimationAndGetMapView().getProjection()
                .getMapSize(stopAnimationAndGetMapView().getZoomLevel2());

        (touchState.getScroller()).fling(stopAnimationAndGetMapView().getScrollX(), stopAnimationAndGetMapView().getScrollY(), (int) -fvelocityX,
                (int) -fvelocityY, -mapEdgeLength, mapEdgeLength, -mapEdgeLength, mapEdgeLength);
        // Requests a redraw so the started fling becomes visible.
        stopAnimationAndGetMapView().postInvalidate();
        return true;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
        this.stopAnimationAndGetMapView().getOverlayManager().dispatchLongPress(e, stopAnimationAndGetMapView());
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        final float[] v = rotateTouchPoints(distanceX, distanceY);
        final float fdistanceX = v[0];
        final float fdistanceY = v[1];

        if (this.stopAnimationAndGetMapView().getOverlayManager().dispatchScroll(e1, e2, fdistanceX, fdistanceY,
                stopAnimationAndGetMapView())) {
            return true;
        }
        // The int casts truncate toward zero, so a rotated step of 0.7 pixels moves nothing and
        // one of -1.9 moves by -1.
        stopAnimationAndGetMapView().scrollBy((int) fdistanceX, (int) fdistanceY);
        return true;
    }

    @Override
    public void onShowPress(final MotionEvent e) {
        stopAnimationAndGetMapView().getOverlayManager().dispatchTouch(e, stopAnimationAndGetMapView());
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event) {
        // Undoes the view's own translation first, then applies the rotation; each step may
        // produce a new event object.
        final MotionEvent untranslated = mapView.untranslateEvent(event);
        final MotionEvent e = transformEvent(untranslated, touchState);
        try {
            if (stopAnimationAndGetMapView().getOverlayManager().dispatchTap(e, stopAnimationAndGetMapView())) {
                return true;
            }

            final GeoPoint point = stopAnimationAndGetMapView().getProjection().fromPixels((int) e.getX(), (int) e.getY());
            // No overlay took the tap, so it becomes a map click at the corresponding geographic
            // point.
            return stopAnimationAndGetMapView().dispatchMapClick(point);
        } finally {
            // Each intermediate event is recycled only if it is a new object, never the detector's
            // own event.
            if (e != untranslated) {
                e.recycle();
            }
            if (untranslated != event) {
                untranslated.recycle();
            }
        }
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        // Returning false leaves single taps to onSingleTapConfirmed, which GestureDetector calls
        // only once a double tap is ruled out.
        return false;
    }
}
