/*
 * Converts between geographic coordinates and pixel positions on a Web Mercator map whose width
 * doubles with each zoom level. The MapView supplies the zoom, screen rectangle, center and
 * display density. Private helpers map latitude and longitude to absolute map pixels at a given
 * zoom, measured from the map's top-left corner, and back again. The public methods shift those
 * pixels so they are relative to the view or to the map's center. Latitudes are clamped to about
 * ±85.05° and longitudes to ±180° before projecting.
 */
package de.talnolor.maps.api.utils;

import android.graphics.Point;
import android.graphics.Rect;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.view.MapView;
import de.talnolor.utils.GeoUtils;

public class WGS84Projection implements Projection {

    /**
     * ±85.05112878 is the latitude at which the Mercator projection of a square world map reaches
     * its top and bottom edges.
     */
    private static double minLatitude = -85.05112878;
    private static double maxLatitude = 85.05112878;
    private static double minLongitude = -180;
    private static double maxLongitude = 180;
    /**
     * Base tile size in density-independent pixels; getTileSize scales it to physical pixels.
     */
    private int tileSize = 256;
    private final MapView mapView;

    public WGS84Projection(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public int getZoomLevel() {
        return mapView.getZoomLevel(false);
    }

    @Override
    public int getTileSize() {
        // Scales by display density and rounds to the nearest integer: density 2.0 gives 512, and
        // density 1.5 gives 384.5, truncated to 384.
        return (int) (tileSize * mapView.getContext().getResources().getDisplayMetrics().density + 0.5);
    }

    @Override
    public int getMapSize(int zoom) {
        // Each zoom level doubles the map's width: with 256-pixel tiles, zoom 0 is 256 pixels wide
        // and zoom 3 is 2048.
        return getTileSize() << zoom;
    }

    @Override
    public Rect getScreenRect() {
        return mapView.getScreenRect(null);
    }

    private double getGroundResolution(double latitude, int level) {
        //calc ground resolution
        latitude = clamp(latitude, minLatitude, maxLatitude);
        // Meters per pixel at this latitude: the earth's circumference divided by the map width,
        // shrunk by cos(latitude) because parallels get shorter toward the poles.
        return Math.cos(latitude * Math.PI / 180) * GeoUtils.EARTH_CIRCUMFERENCE / getMapSize(level);
    }

    @Override
    public double getMaximumLongitudeSpan() {
        return maxLongitude - minLongitude;
    }

    @Override
    public double getMaximumLatitudeSpan() {
        return maxLatitude - minLatitude;
    }

    @Override
    public GeoPoint fromPixels(float x, float y) {
        return fromPixels(x, y, getZoomLevel());
    }

    @Override
    public GeoPoint fromPixels(float x, float y, int zoom) {
        GeoPoint geoPoint = null;

        // Returns null while the view has no width or height yet.
        if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            Rect rect = mapView.getScreenRect(null);
            // Adds half the map size to the screen rect's corner and the given offset, giving an
            // absolute map pixel as the helper conversions expect.
            double mapPixelX = rect.left + (getMapSize(zoom) >> 1) + x;
            double mapPixelY = rect.top + (getMapSize(zoom) >> 1) + y;
            double latitude = pixelYToLatitude(mapPixelY, zoom);
            double longitude = pixelXToLongitude(mapPixelX, zoom);
            geoPoint = new GeoPoint(latitude, longitude);
        }

        return geoPoint;
    }

    @Override
    public Point toPixels(GeoPoint geoPoint, Point pixels) {
        Point pixelPoint = null;

        // Returns null while the view has no size; otherwise it fills and returns the caller's
        // Point, or a new one if none was passed.
        if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            if (pixels == null) {
                pixels = new Point();
            }

            GeoPoint mapCenter = mapView.getMapCenter();
            // Absolute map pixel of the view's top-left corner: the center's pixel minus half the
            // view size. For example, a center at x 1000 in a 400-pixel-wide view gives 800, so a
            // point at map x 900 lands at pixels.x 100.
            double mapPixelXCenter = longitudeToPixelX(mapCenter.getLongitudeE6() / 1E6, getZoomLevel()) - (mapView.getWidth() >> 1);
            double mapPixelYCenter = latitudeToPixelY(mapCenter.getLatitudeE6() / 1E6, getZoomLevel()) - (mapView.getHeight() >> 1);
            pixels.x = (int) (longitudeToPixelX(geoPoint.getLongitudeE6() / 1E6, getZoomLevel()) - mapPixelXCenter);
            pixels.y = (int) (latitudeToPixelY(geoPoint.getLatitudeE6() / 1E6, getZoomLevel()) - mapPixelYCenter);
            pixelPoint = pixels;
        }

        return pixelPoint;
    }

    @Override
    public Point toPixels(GeoPoint geoPoint, Point pixels, int zoom) {
        if (pixels == null) {
            pixels = new Point();
        }

        pixels.x = (int) longitudeToPixelX(geoPoint.getLongitudeE6() / 1E6, zoom);
        pixels.y = (int) latitudeToPixelY(geoPoint.getLatitudeE6() / 1E6, zoom);

        // Moves the origin to the map's center: absolute pixels run from 0 to mapSize, so a
        // 512-pixel map yields values from -256 to 256.
        int mapSize = -(getMapSize(zoom) >> 1);
        pixels.offset(mapSize, mapSize);

        return pixels;
    }

    @Override
    public float metersToEquatorPixels(float meters) {
        final GeoPoint mapCenter = mapView.getMapCenter();
        // Divides by meters per pixel at the current center latitude, so the result grows with
        // zoom and toward the poles.
        return meters / (float) getGroundResolution(mapCenter.getLatitudeE6() / 1E6, getZoomLevel());
    }

    /* Helper Methods */
    private double latitudeToPixelY(double latitude, int zoom) {
        //corresponding pixel map
        double temp = Math.sin(clamp(latitude, minLatitude, maxLatitude) * (Math.PI / 180));

        //Get y coordinate
        return (0.5 - Math.log((1 + temp) / (1 - temp)) / (4 * Math.PI)) * getMapSize(zoom);
    }

    /**
     * Inverts latitudeToPixelY: y runs from 0.5 at the top edge to -0.5 at the bottom. A pixelY of
     * half the map size gives latitude 0, and pixelY 0 gives about 85.05.
     */
    private double pixelYToLatitude(double pixelY, int zoom) {
        double y = 0.5 - pixelY / getMapSize(zoom);
        return 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
    }

    private double longitudeToPixelX(double longitude, int zoom) {
        // Maps -180..180 linearly onto 0..1 before scaling, so longitude 0 lands mid-map and 90
        // lands at three quarters of the width.
        double result = (clamp(longitude, minLongitude, maxLongitude) + 180) / 360;
        return result * getMapSize(zoom);
    }

    private double pixelXToLongitude(double pixelX, int zoom) {
        // Inverts longitudeToPixelX without clamping, so pixels outside the map give longitudes
        // beyond ±180.
        double x = pixelX / getMapSize(zoom) - 0.5;
        return 360 * x;
    }

    private double clamp(double value, double minimum, double maximum) {
        return Math.min(Math.max(value, minimum), maximum);
    }
}
