/*
 * Turns gesture callbacks into map actions. Each gesture is first offered to the map's overlay
 * manager; only when that declines does this listener pan, fling, zoom or report a click. Taps are
 * transformed by the inverse rotation matrix, and scroll and fling vectors are rotated by the
 * negative map rotation, so both line up with the unrotated map.
 */
package de.talnolor.maps.api.utils;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.view.MapView;

public class MapViewListener implements GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener {

	private final MapView mapView;
	private final MapController controller;
	private final MapHelper mapHelper;

	/**
	 * This listener reacts on touch gestures and calculates an appropriate map action.
	 *
	 * @param mapView The underlying mapView.
	 * @param mapHelper The underlying mapHelper.
	 */
	public MapViewListener(MapView mapView, MapHelper mapHelper) {
		this.mapView = mapView;
		this.controller = mapView.getController();
		this.mapHelper = mapHelper;
	}

	/**
	 * Every handler reaches the view through here, so any gesture drops the callback of an
	 * animation still running.
	 */
	private MapView getMapView() {
		// drop any pending animation callback when another operation occurs
		mapView.setMapAnimationCallback(null);
		return this.mapView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		MotionEvent re = toRotatedEvent(event, mapHelper);
		try {
			if (getMapView().getOverlayManager().onDoubleTap(re, getMapView())) {
				return true;
			}
			Projection projection = getMapView().getProjection();

			GeoPoint geoPoint = projection.fromPixels(
					(int) re.getX(), (int) re.getY());
			// The scroller pans to the tapped point, and the result of the zoom-in step becomes
			// the return value.
			controller.animateTo(geoPoint, null);
			return controller.zoomIn();
		} finally {
			// obtain made a copy only when the map is rotated; only that copy is recycled, and the
			// caller's event is left alone.
			if (re != event) {
				re.recycle();
			}
		}
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return getMapView().getOverlayManager().onDoubleTapEvent(event, getMapView());
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		MotionEvent re = toRotatedEvent(event, mapHelper);
		try {
			if (getMapView().getOverlayManager().onSingleTapConfirmed(re, getMapView())) {
				return true;
			}

			Projection projection = getMapView().getProjection();

			// Map tap event
			GeoPoint geoPoint = projection.fromPixels((int) re.getX(),
					(int) re.getY());

			return getMapView().handleClickEvent(geoPoint);
		} finally {
			if (re != event) {
				re.recycle();
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float[] vector = rotateVector(velocityX, velocityY);
		velocityX = vector[0];
		velocityY = vector[1];

		if (getMapView().getOverlayManager().onFling(e1, e2, velocityX, velocityY, getMapView())) {
			return true;
		}

		if (!mapHelper.getScroller().isFinished()) {
			mapHelper.getScroller().forceFinished(true);
		}
		int maxX = getMapView().getProjection().getMapSize(getMapView().getZoomLevel());
		int maxY = maxX;
		// Velocities are negated because the scroll offset moves against the finger; both axes are
		// bounded to plus or minus one map size.
		mapHelper.getScroller().fling(getMapView().getScrollX(),
				getMapView().getScrollY(), (int) -velocityX, (int) -velocityY,
				-maxX, maxX, -maxY, maxY);
		getMapView().postInvalidate();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		getMapView().getOverlayManager().onLongPress(e, getMapView());
	}

	/**
	 * For example, with rotation 90, a vector (10, 0) becomes (0, -10).
	 */
	private float[] rotateVector(float velocityX, float velocityY) {
		float[] vector = new float[] { velocityX, velocityY };
		Matrix rotate = new Matrix();
		rotate.setRotate(-1 * mapHelper.getRotation());
		rotate.mapPoints(vector);
		return vector;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float[] vector = rotateVector(distanceX, distanceY);
		distanceX = vector[0];
		distanceY = vector[1];

		if (getMapView().getOverlayManager().onScroll(e1, e2, distanceX, distanceY, getMapView())) {
			return true;
		}

		// Casting to int drops the fractional part of each distance.
		getMapView().scrollBy((int) distanceX, (int) distanceY);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		getMapView().getOverlayManager().onShowPress(e, getMapView());
	}

	/**
	 * Returns the same instance when rotation is exactly 0, which lets callers compare references
	 * to decide whether to recycle.
	 */
	private MotionEvent toRotatedEvent(MotionEvent event, MapHelper mapHelper) {
		if (mapHelper.getRotation() == 0f) {
			return event;
		}
		MotionEvent rotated = MotionEvent.obtain(event);
		rotated.transform(mapHelper.getInverseMatrix());
		return rotated;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

}
