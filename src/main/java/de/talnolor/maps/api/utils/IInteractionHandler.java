/*
 * Contract for map input handlers. Each callback gets the MapView it acts on. Most callbacks
 * mirror the platform's touch, trackball, key and gesture-detector events and return a boolean.
 * onTap takes a geographic position instead of a MotionEvent. onShowPress returns nothing.
 */
package de.talnolor.maps.api.utils;

import android.view.KeyEvent;
import android.view.MotionEvent;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.view.MapView;

public interface IInteractionHandler {

	boolean onTouchEvent(MotionEvent event, MapView mapView);

	boolean onTrackballEvent(MotionEvent event, MapView mapView);

	boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView);

	boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView);

	boolean onTap(GeoPoint pos, MapView mapView);

	boolean onDown(MotionEvent e, MapView mapView);

	boolean onSingleTapUp(MotionEvent event, MapView mapView);

	boolean onSingleTapConfirmed(MotionEvent event, MapView mapView);

	boolean onDoubleTap(MotionEvent event, MapView mapView);

	boolean onDoubleTapEvent(MotionEvent event, MapView mapView);

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, MapView mapView);

	boolean onLongPress(MotionEvent e, MapView mapView);

	boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, MapView mapView);

	void onShowPress(MotionEvent e, MapView mapView);

}
