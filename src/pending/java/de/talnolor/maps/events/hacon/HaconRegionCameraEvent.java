/*
 * Derives a zoom level and a visible region from a MapView so that the given latitude and
 * longitude extents fit the view, less padding. calculateMissingData writes the smaller of the two
 * per-axis zoom levels, and bounds built around the view's center, back into the shared builder.
 * getZoom and getBounds then read those values.
 */
package de.talnolor.maps.events.hacon;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.api.utils.Projection;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.view.MapView;

public class HaconRegionCameraEvent extends HaconCameraEvent {
    private int latitudePixels;
    private int longitudePixels;
    private int padding;

    public HaconRegionCameraEvent(GeoPoint center, ZoomPositionBuilder builder, int latitudePixels, int longitudePixels, int padding) {
        super(center, builder);
        this.latitudePixels = latitudePixels;
        this.longitudePixels = longitudePixels;
        this.padding = padding;
    }

    @Override
    public void calculateMissingData(@NonNull MapView mapView) {
        super.calculateMissingData(mapView);

        int zoomForLatitude = zoomForLatitude(latitudePixels, mapView);
        int zoomForLongitude = zoomForLongitude(longitudePixels, mapView);
        // The smaller zoom is taken so that both extents fit. A -1 from a search that ends at zoom
        // 0 is raised to 0.
        int zoom = Math.min(zoomForLatitude, zoomForLongitude);
        zoom = Math.max(zoom, 0);
        builder.setZoom(zoom);
        builder.setBounds(boundsForView(mapView));
    }

    private int zoomForLatitude(int pixels, MapView view) {
        int n;
        int curZoom;
        double myLatSpan = (view.getProjection().getMaximumLatitudeSpan() * 1E6);

        double myVa = view.getHeight() - padding * 2;
        Projection projection = view.getProjection();
        // increase the zoom until the span fits, then step back one level
        for (curZoom = 0, n = projection.getMapSize(curZoom); (myVa / n * myLatSpan) > pixels; curZoom++, n = view.getProjection().getMapSize(curZoom)) {
        }
        // The loop stops at the first zoom where the scaled span is at most pixels. Stepping back
        // gives the last zoom where it still exceeded them; if zoom 0 already fits, the result is
        // -1.
        curZoom--;

        return curZoom;
    }

    private int zoomForLongitude(int pixels, MapView view) {
        int n;
        int curZoom;
        double myLonSpan = (view.getProjection().getMaximumLongitudeSpan() * 1E6);
        // Same search as zoomForLatitude, using the view width and the longitude span.
        double myVa = view.getWidth() - padding * 2;
        Projection projection = view.getProjection();
        // increase the zoom until the span fits, then step back one level
        for (curZoom = 0, n = projection.getMapSize(curZoom); (myVa / n * myLonSpan) > pixels; curZoom++, n = view.getProjection().getMapSize(curZoom)) {
        }
        curZoom--;
        return curZoom;
    }

    private GeoPoint[] boundsForView(MapView view) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            GeoPoint center = view.getMapCenter();
            int latSpan = view.getHelper().getLatitudeSpan();
            int lonSpan = view.getHelper().getLongitudeSpan();
            // Each corner is offset from the center by half of each span in E6 units, in opposite
            // directions. For example, a latitude span of 2000000 moves each corner by 1000000.
            int halfLatSpan = (latSpan / 2);
            int halfLonSpan = (lonSpan / 2);
            GeoPoint leftUpper = new GeoPoint(center.getLatitudeE6() - halfLatSpan, center.getLongitudeE6() + halfLonSpan);
            GeoPoint rightLower = new GeoPoint(center.getLatitudeE6() + halfLatSpan, center.getLongitudeE6() - halfLonSpan);
            return new GeoPoint[]{leftUpper, rightLower};
        } else {
            // A view without size yields null, which calculateMissingData still stores as the
            // bounds.
            return null;
        }
    }
}
