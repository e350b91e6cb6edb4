package de.talnolor.maps.api.utils;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.view.MapView;

/**
 * This class handles all map related functions like moving the map, setting the
 * center and the zoom level. It will queue actions if the {@code MapView} is
 * not initialized yet.
 *
 */
public class MapController {
	private final MapView mapView;
	private final Handler handler;
	private final MapHelper mapHelper;

	/**
	 * Creates a controller for the given map.
	 * @param mapView The associated map.
	 * @param mapHelper The associated map helper.
	 */
	public MapController(MapView mapView, @NonNull MapHelper mapHelper) {
		this.mapView = mapView;
		// Deferred tasks run on the main looper, so they reach the view on the UI thread.
		this.handler = new Handler(Looper.getMainLooper());
		this.mapHelper = mapHelper;
	}

	/**
	 * Moves the center to {@code geo} by animation.
	 * @param geo The new map center.
	 */
	public void animateTo(GeoPoint geo, MapAnimationCallback callback) {
		// Scroll offsets are treated as the pixel position of the map center, so the scroll delta
		// is the target minus the current offset.
		int startX = mapView.getScrollX();
		int startY = mapView.getScrollY();
		Point point = mapView.getProjection().toPixels(geo, null, mapView.getZoomLevel());
		mapView.setMapAnimationCallback(callback);
		mapHelper.getScroller().startScroll(startX, startY, point.x - startX, point.y - startY);
		mapView.postInvalidate();
	}

	/**
	 * Moves the center to {@code geo}. ATTENTION should really only be used while the map view is initializing.
	 * @param geo The new map center.
	 */
	public void setCenter(GeoPoint geo) {
		// A width of 0 means the view has not been laid out yet, so the request goes to a
		// CenterTask posted 1000 ms later.
		if (mapView.getWidth() > 0) {
			centerOn(geo);
		} else {
			// post action to handler so the mapview can be initialized
			CenterTask centerTask = new CenterTask(this, geo);
			handler.postDelayed(centerTask, 1000);
		}
	}

	/**
	 * Returns false and does nothing while either dimension is still 0.
	 */
	private boolean centerOn(GeoPoint geo) {
		if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
			Point pnt = mapView.getProjection().toPixels(geo, null, mapView.getZoomLevel());
			mapView.scrollTo(pnt.x, pnt.y);
			return true;
		}
		return false;
	}

	public void scrollBy(int dx, int dy) {
		mapView.scrollBy(dx, dy);
	}

	public int setZoom(int zoom) {
		return mapView.setZoomLevel(zoom);
	}

	public boolean zoomIn() {
		return mapView.zoomIn();
	}

	public boolean zoomOut() {
		return mapView.zoomOut();
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		// Zero or negative spans are ignored.
		if (latSpanE6 > 0 && lonSpanE6 > 0) {
			if (mapView.getWidth() > 0) {
				zoomToSpanNow(latSpanE6, lonSpanE6);
			} else {
				// post action to handler so the mapview can be initialized
				ZoomToSpanTask zoomTask = new ZoomToSpanTask(this, latSpanE6, lonSpanE6);
				handler.postDelayed(zoomTask, 1000);
			}
		}
	}

	/**
	 * Returns false without zooming while the view has no size. For example, a requested span 3
	 * times the visible one gives maxDiv 3 and zooms out 2 levels. Ratios from 0.5 up to 1 leave
	 * the zoom unchanged.
	 */
	final boolean zoomToSpanNow(int latSpanE6, int lonSpanE6) {
		if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
			int currentZoom = mapView.getZoomLevel();
			float latDiv = (float) latSpanE6 / (float) mapHelper.getLatitudeSpan();
			float lonDiv = (float) lonSpanE6 / (float) mapHelper.getLongitudeSpan();
			float maxDiv = Math.max(latDiv, lonDiv);
			if (maxDiv > 1.0f) {
				int zoomDiff = zoomStepsFor(maxDiv);
				mapView.setZoomLevel(currentZoom - zoomDiff);
			} else if (maxDiv < 0.5) {
				int zoomDiff = zoomStepsFor(1.0f / maxDiv) - 1;
				mapView.setZoomLevel(currentZoom + zoomDiff);
			}
			return true;
		}
		return false;
	}

	public void stopAnimation() {
		mapView.clearAnimation();
	}

	/**
	 * Returns the smallest i with 2^i greater than scale, e.g. 1.5 gives 1 and 3 gives 2.
	 */
	private int zoomStepsFor(float scale) {
		int delta = 1;
		for (int i = 0; i < 100; i++) {
			if (((float) delta) > scale) {
				return i;
			}
			delta *= 2;
		}
		return 0;
	}


	/** Centers the map once the view has been laid out. */
	static class CenterTask implements Runnable {
		private final MapController controller;
		private final GeoPoint geo;

		CenterTask(MapController controller, GeoPoint geo) {
			this.controller = controller;
			this.geo = geo;
		}

		@Override
		public void run() {
			controller.centerOn(geo);
		}
	}

	/** Zooms to the span once the view has been laid out. */
	static class ZoomToSpanTask implements Runnable {
		private final MapController controller;
		private final int latSpanE6;
		private final int lonSpanE6;

		ZoomToSpanTask(MapController controller, int latSpanE6, int lonSpanE6) {
			this.controller = controller;
			this.latSpanE6 = latSpanE6;
			this.lonSpanE6 = lonSpanE6;
		}

		@Override
		public void run() {
			controller.zoomToSpanNow(latSpanE6, lonSpanE6);
		}
	}
}
