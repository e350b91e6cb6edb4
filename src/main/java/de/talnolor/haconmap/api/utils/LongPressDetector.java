package de.talnolor.haconmap.api.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.haconmap.view.MapView;

/**
 * Facility class used by a MapView to detect the long press gesture
 */
public class LongPressDetector {

    public MapView mapView;

    /**
     * Main-looper handler, so the long press fires on the UI thread. Clearing it affects only this
     * detector's posts.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public GeoPoint lastPoint;

    /**
     * Creates a long press detector for a given {@link MapView}
     * @param mapView the MapView whose click events will be translated to
     *                 geographical coords and be passed on to a LocationClickListener
     */
    public LongPressDetector(MapView mapView) {
        this.mapView = mapView;
    }

    private void fireLongPress(MotionEvent event, LocationClickListener callback) {
        // Converts the pressed pixel to a geo point. A null callback makes the press a no-op.
        GeoPoint geoPoint = mapView.getProjection().fromPixels(event.getX(), event.getY());

        if (callback != null)
            callback.onLocationClick(new Location.Builder().withGeoPoint(geoPoint).build());
    }

    /**
     * Basically the heart of this detector. Will analyze the motion events created by the
     * view and that have been passed to the onTouchEvent method.
     * @param event the click event
     * @param callback the callback to notify when a long press is detected
     * @return returns whether some kind of click was detected by this method alone (which right now will never occur)
     */
    public boolean onTouch(MotionEvent event, LocationClickListener callback) {

        // Schedules the press after the system long-press timeout and stores the centre so later
        // moves can detect panning.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // detect a long press here !!!

            final MotionEvent downEvent = MotionEvent.obtain(event);
            handler.postDelayed(() -> {
                fireLongPress(downEvent, callback);
                downEvent.recycle();
            }, ViewConfiguration.getLongPressTimeout());

            lastPoint = mapView.getCenter();

            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // check if the maps has moved since last measurement
            GeoPoint point = mapView.getCenter();

            // Finger jitter that does not pan the map keeps the pending press. A null centre never
            // cancels it.
            if ((point != null) && !point.equals(lastPoint)) {
                // remove all callbacks scheduled !!!
                handler.removeCallbacksAndMessages(null);

            }

            // update
            lastPoint = point;

            return false;
        } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            // remove all callbacks scheduled !!!
            handler.removeCallbacksAndMessages(null);

            return false;
        } else if (event.getPointerCount() > 1) {
            // remove all callbacks in case of multi touch gestures !!!
            handler.removeCallbacksAndMessages(null);

            return false;
        } else {
            // not handled
            return false;
        }
    }

}
