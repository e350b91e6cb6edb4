package de.talnolor.haconmap.api.utils;

/**
 * Listener interface for notifying registered listeners once the map translation was changed.
 */
public interface MapChangeListener {
    /**
     * Reports the new map centre, zoom level and rotation in degrees.
     */
    void onMapPositionChanged(int centerX, int centerY, int zoomLevel, float rotationDegree,
                              boolean userAction);
}
