/*
 * Base class for anything drawn on the map view. It holds a z-index and an enabled flag, and each
 * interaction callback it overrides does nothing and returns false where a result is expected,
 * meaning not handled. Subclasses therefore override only the gestures they need, plus onDraw.
 * onAttach, onDetach, finish and setInfoWindowEnabled are empty hooks for subclasses.
 */
package de.talnolor.maps.api.overlays;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.api.utils.IInteractionHandler;
import de.talnolor.maps.view.MapView;

public abstract class Overlay implements IInteractionHandler {

	/**
	 * Stays at Integer.MAX_VALUE until setZIndex is called.
	 */
	private int zIndex = Integer.MAX_VALUE;
	private boolean enabled = true;

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
	
	public int getZIndex() {
		return zIndex;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Called with shadow true or false. MyLocationOverlay and IconOverlay draw nothing in the
	 * shadow pass.
	 */
	protected abstract void onDraw(Canvas c, MapView mapView, boolean shadow);
	
	public void onAttach(MapView mapView) {}
	
	public void onDetach(MapView mapView) {}

	public void finish() {}
	
	public void setInfoWindowEnabled(boolean enabled) {
	}

	/**
	 * Returning false leaves the event unconsumed by this overlay.
	 */
	@Override
	public boolean onDown(MotionEvent e, MapView mapView) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e, MapView mapView) {
		return false;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY, MapView mapView) {
		return false;
	}

	@Override
	public boolean onLongPress(MotionEvent e, MapView mapView) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY, MapView mapView) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e, MapView mapView) {		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e, MapView mapView) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;		
	}

	/**
	 * Receives the tap as a geographic point rather than a screen event; MyLocationOverlay
	 * converts it back to pixels for its hit test.
	 */
	@Override
	public boolean onTap(GeoPoint geoPosition, MapView mapView) {
		return false;
	}
}
