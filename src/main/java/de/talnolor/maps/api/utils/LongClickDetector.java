/*
 * Detects long presses on the map. Each finger-down starts a timer, which is cancelled by a move
 * that changes the map center, by lift or cancel, or by other events with more than one pointer.
 * If the timer fires, LongPressTask turns the pressed pixel into a GeoPoint and passes a Location
 * to the listener. onTouchEvent returns false in every branch, so it never consumes the event.
 */
package de.talnolor.maps.api.utils;

import androidx.annotation.NonNull;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.view.MapView;

import java.util.Timer;
import java.util.TimerTask;

public class LongClickDetector {

    MapView mapView;
    private Timer timer = new Timer();
    private GeoPoint lastMapCenter;

    public LongClickDetector(@NonNull MapView mapView) {
        this.mapView = mapView;
    }

    public boolean onTouchEvent(@NonNull MotionEvent event, OnMapLongClickListener onMapLongClickListener) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A cancelled Timer cannot schedule again, so each finger-down replaces it with a
            // fresh one.
            timer.cancel();
            timer = new Timer();
            timer.schedule(new LongPressTask(this, event, onMapLongClickListener), ViewConfiguration.getLongPressTimeout());
            lastMapCenter = mapView.getMapCenter();
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only a change of map center cancels; a move that leaves the center where it was
            // keeps the pending press alive.
            if (!mapView.getMapCenter().equals(lastMapCenter)) {
                timer.cancel();
            }
            lastMapCenter = mapView.getMapCenter();
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            timer.cancel();
            return false;
        } else if (event.getPointerCount() > 1) { // events such as scaling and rotating have to be performed in >= 2 finger mode.
            timer.cancel();
            return false;
        } else {
            return false;
        }
    }

    /** Reports a long press at the pressed point of the map, on the map view's thread. */
    static class LongPressTask extends TimerTask {
        private final LongClickDetector detector;
        private final float x;
        private final float y;
        private final OnMapLongClickListener listener;

        LongPressTask(LongClickDetector detector, MotionEvent event, OnMapLongClickListener listener) {
            this.detector = detector;
            // The coordinates are copied now because the task runs later, after this event's
            // dispatch has finished.
            this.x = event.getX();
            this.y = event.getY();
            this.listener = listener;
        }

        @Override
        public void run() {
            // Timer tasks run on the timer's own thread, so the projection and listener call are
            // posted to the view.
            detector.mapView.post(() -> {
                GeoPoint point = detector.mapView.getProjection().fromPixels(x, y);
                if (listener != null && point != null) {
                    listener.onMapLongClick(new Location.Builder("").withGeoPoint(point).build());
                }
            });
        }
    }
}
