package de.talnolor.maps.api.utils;

import android.graphics.Rect;
import android.view.ScaleGestureDetector;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.view.MapView;
import de.talnolor.utils.GeoUtils;

public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

	private MapView mapView;
	private GeoPoint pivotGeoPoint;
	private float currentScale;
	private int focusX, focusY;

	private MapHelper mapHelper;

	/**
	 * OnScaleGestureListener for scale and zooming
	 *
	 * @param mapView the map view
	 * @param mapHelper the MapHelper
	 */
	public ScaleListener(MapView mapView, MapHelper mapHelper) {
		this.mapView = mapView;
		this.mapHelper = mapHelper;
	}

	/**
	 * Is called when the gesture is detected and sets scale values
	 *
	 * @param detector detects different multi-touch events like scales, rotations and movements.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Accumulates from the 1 set in onScaleBegin; at zoom 10, a scale of 4 gives a potential
		// zoom of 12.
		this.currentScale *= detector.getScaleFactor();
		double potentialZoom = mapView.getZoomLevel() + Math.log(currentScale) / Math.log(2);

		// The bounds are exclusive. Outside them the factor is undone, so the scale stays at the
		// last accepted value.
		if (potentialZoom < mapView.getMaxZoomLevel() && potentialZoom > mapView.getMinZoomLevel()) {
			Rect screenRect = mapView.getProjection().getScreenRect();
			mapHelper.setScaleValues(currentScale, screenRect.left + focusX, screenRect.top + focusY);
			// Moves the center toward the fixed focus: a center 1000 m from the focus ends up 500
			// m away at scale 2, along the same bearing.
			pivotGeoPoint = mapView.getMapCenter();
			GeoPoint pivotPoint = mapView.getProjection().fromPixels(focusX, focusY, mapView.getZoomLevel());
			int distance = GeoUtils.distance(pivotPoint, pivotGeoPoint);
			double bearing = GeoUtils.bearing(pivotPoint, pivotGeoPoint);
			pivotGeoPoint = GeoUtils.destinationPoint(pivotPoint, (double) distance / currentScale, (float) bearing);
			mapView.postInvalidate();
		} else {
			currentScale /= detector.getScaleFactor();
		}
		return true;
	}

	/**
	 * Is called when the gesture is detected and resets scale values
	 *
	 * @param detector detects different multi-touch events
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		this.currentScale = 1;
		// The focus is fixed here and does not follow the fingers during the gesture.
		this.focusX = (int) detector.getFocusX();
		this.focusY = (int) detector.getFocusY();
		return true;
	}

	/**
	 * Is called when the gesture is detected and updates the canvas
	 *
	 * @param detector detects different multi-touch events
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Reset first so the next draw is unscaled, even when returning early below.
		mapHelper.resetScaleValues();
		// The scale rounds to whole zoom steps: 1.3 gives 0 and the map snaps back, while 3 gives
		// 2.
		int scaleToZoom = (int) Math.round(Math.log(currentScale) / Math.log(2));

		// An out-of-range result returns without requesting a camera event.
		if (mapView.getZoomLevel() + scaleToZoom > mapView.getMaxZoomLevel() || mapView.getZoomLevel() + scaleToZoom < mapView.getMinZoomLevel()) {
			return;
		}

		// A nonzero step count means an onScale call in this gesture was accepted, so
		// pivotGeoPoint is set.
		if (scaleToZoom != 0) {
			mapView.getController().setCenter(pivotGeoPoint);
			mapView.getController().setZoom(mapView.getZoomLevel() + scaleToZoom);
		} else {
			mapView.postInvalidate();
		}
		mapView.requestCameraEventOnInteractionEnd();
	}

}
