package de.talnolor.maps;

import androidx.annotation.NonNull;

import de.talnolor.maps.data.MapData;

/**
 * Implementations always receive non-null MapData for both the update and the zoom call.
 */
public interface MapLoadingCallback {

    /**
     * Updates the mapData in the mapView.
     * @param mapData The mapData for updating the map.
     */
    void updateMapData(@NonNull MapData mapData);

    /**
     * Indicating to show a loading indicator on the map after the given delay.
     * @param delayMs The delay in ms after which the loading indicator should be shown.
     * @param onStarted Callback to be called once the indicator is started.
     */
    void startLoadingIndicator(int delayMs, Runnable onStarted);

    /**
     * Zooms the mapView onto the given map data.
     * @param mapData The map data to be displayed in the mapView
     */
    void zoomOnMapData(@NonNull MapData mapData);

}
