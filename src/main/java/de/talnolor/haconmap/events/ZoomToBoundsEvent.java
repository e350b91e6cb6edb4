/*
 * Camera event that zooms the map so that a latitude/longitude box fits. The box is converted from
 * microdegree integers at construction, and the zoom is computed once the event is attached to a
 * map.
 */
package de.talnolor.haconmap.events;

import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.component.ZoomPositionBuilder;

public class ZoomToBoundsEvent extends ZoomPositionCameraEvent {
    public final double latitude1;
    public final double longitude1;
    public final double latitude2;
    public final double longitude2;
    public final int padding;

    public ZoomToBoundsEvent(ZoomPositionBuilder builder, int minLatE6, int minLonE6, int maxLatE6, int maxLonE6) {
        super(builder);

        // Microdegrees to degrees, so 52520000 becomes 52.52.
        latitude1 = minLatE6 / 1E6;
        longitude1 = minLonE6 / 1E6;

        latitude2 = maxLatE6 / 1E6;
        longitude2 = maxLonE6 / 1E6;

        Integer tempPadding = builder.getPadding();
        // A missing padding counts as 0.
        padding = tempPadding != null ? tempPadding : 0;
    }

    @Override
    public void attachToMap(MapView mapView) {
        super.attachToMap(mapView);

        float zoom = (float) mapView.getProjection().getZoomForBounds(latitude1, longitude1, latitude2, longitude2, padding);

        // The zoom can only be found here, because it needs the attached map's projection.
        getBuilder().setZoom(zoom);
    }
}
