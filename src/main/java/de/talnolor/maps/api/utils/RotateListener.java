/*
 * Applies two-finger rotation to the map. Each rotate step hands the detector's degree delta to
 * MapHelper, which also marks the visible tiles dirty, and then asks for a redraw. When the
 * gesture ends, it requests a camera event and redraws.
 */
package de.talnolor.maps.api.utils;

import com.almeros.android.multitouch.RotateGestureDetector;

import de.talnolor.maps.view.MapView;

public class RotateListener implements RotateGestureDetector.OnRotateGestureListener {

	private MapView mapView;
	private MapHelper mapHelper;
	
	/**
	 * OnRotateGestureListener for rotation
	 *
	 * @param mapView the map view
	 * @param mapHelper the MapHelper
	 */
	public RotateListener(MapView mapView, MapHelper mapHelper) {
		this.mapView = mapView;
		this.mapHelper = mapHelper;
	}

	@Override
	public boolean onRotate(RotateGestureDetector detector) {
        // The true flag makes MapHelper subtract the delta, so a stored rotation of 30 with a
        // delta of 5 becomes 25.
        mapHelper.setRotationValues(detector.getRotationDegreesDelta(), true);
        mapView.postInvalidate();
        return true;
	}

	@Override
	public boolean onRotateBegin(RotateGestureDetector detector) {
		return true;
	}

	@Override
	public void onRotateEnd(RotateGestureDetector detector) {
		mapView.requestCameraEventOnInteractionEnd();
		mapView.postInvalidate();
	}
}
