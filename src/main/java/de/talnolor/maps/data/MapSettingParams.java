/*
 * Holds one zoom level, fixed at construction and read unchanged.
 */
package de.talnolor.maps.data;

public class MapSettingParams {

    private float zoomLevel;

    public MapSettingParams(float zoom) {
        this.zoomLevel = zoom;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }
}
