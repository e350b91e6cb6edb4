package de.talnolor.maps.api.utils;

import android.graphics.Point;
import android.graphics.Rect;

import de.talnolor.data.GeoPoint;

/**
 * Converts between view pixels, global map pixels and GeoPoints. Callers in this package pass null
 * as the out point and use the returned Point. MapHelper treats getMapSize as the full map edge in
 * pixels at a zoom level: it halves it for the tile offset and divides it by getTileSize to get
 * the tile count per axis. The overloads without a zoom level are used where the current zoom
 * applies.
 */
public interface Projection {

	/**
	 * Converts x/y on-screen view coordinates, to a GeoPoint object, that
	 * represents a latitude/longitude pair.
	 *
	 * @param x
	 *            x-coordinate on the view.
	 * @param y
	 *            y-coordinate on the view.
	 * @return A GeoPoint object for the given x/y coordinates.
	 */
	GeoPoint fromPixels(float x, float y);

	/**
	 * Converts x/y on-screen view coordinates, to a GeoPoint object, that
	 * represents a latitude/longitude pair.
	 *
	 * @param x
	 *            x-coordinate on the view.
	 * @param y
	 *            y-coordinate on the view.
	 * @param zoomLevel
	 *            Optional zoom level.
	 * @return A GeoPoint object for the given x/y coordinates.
	 */
	GeoPoint fromPixels(float x, float y, int zoomLevel);
	
	/**
	 * Transforms a Point object of latitude/longitude, to a pixel value on the global mercator projected map.
	 *
	 * @param in
	 *            A GeoPoint object.
	 * @param out
	 *            A pre-existing Point object to use without creating a new one.
	 * @return A Point object of mercator projected latitude/longitude pairs.
	 */
	Point toPixels(GeoPoint in, Point out);

	/**
	 * Transforms a Point object of latitude/longitude, to a pixel value on the global mercator projected map.
	 *
	 * @param in
	 *            A GeoPoint object.
	 * @param out
	 *            A pre-existing Point object to use without creating a new one.
	 * @param zoomLevel
	 *            Optional zoom level.
	 * @return A Point object of mercator projected latitude/longitude pairs.
	 */
	Point toPixels(GeoPoint in, Point out, int zoomLevel);

	/**
	 * Gets the part of the map that is currently covered by the screen.
	 *
	 * @return screen rectangle
	 */
	Rect getScreenRect();

	/**
	 * Gets the graphical size (on the screen) of the x/y edges of a tile overlay image
	 * 
	 * @return tile size in pixels
	 */
	int getTileSize();
	
	/**
	 * Converts meters to equatorial pixels.
	 * @param meters distance in meters to be converted to equatorial pixels
	 * @return pixel equivalent
	 */
	float metersToEquatorPixels(float meters);

	/**
	 * Gets the maximum longitude span on the longitude axis with the given map camera position.
	 * @return The maximum longitude span as cartesian degree.
	 */
	double getMaximumLongitudeSpan();

	/**
	 * Gets the maximum latitude span on the latitude axis with the given map camera position.
	 * @return The maximum latitude span as cartesian degree.
	 */
	double getMaximumLatitudeSpan();

	/**
	 * Gets the current zoom level.
	 * @return The current zoom level
	 */
	int getZoomLevel();

	/**
	 * Gets the map size for the given zoom level.
	 * @param zoomLevel The zoom level for which to calculate the map size.
	 * @return The map size
	 */
	int getMapSize(int zoomLevel);

}
