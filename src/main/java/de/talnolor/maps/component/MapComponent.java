package de.talnolor.maps.component;

import android.graphics.Point;

import androidx.fragment.app.Fragment;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Location;
import de.talnolor.data.MapGeometry;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.MapMode;

import java.util.List;

/**
 * Operations a map implementation offers. The constants are argument and saved-state keys shared
 * by implementations.
 */
public interface MapComponent {

    /**
     * Argument keys. After changing a string, values stored under the old key are no longer found.
     */
    String ARG_ROTATION_ENABLED = "de.talnolor.android.arguments.ROTATION_ENABLED";
    String ARG_TILT_ENABLED = "de.talnolor.android.arguments.TILT_ENABLED";

    /**
     * Keys for padding and camera position in a Bundle. Values saved under a key are not found
     * after it is renamed, and the campos keys must stay distinct.
     */
    String BUNDLE_PADDING_TOP = "padding.top";
    String BUNDLE_PADDING_BOTTOM = "padding.bottom";
    String BUNDLE_PADDING_LEFT = "padding.left";
    String BUNDLE_PADDING_RIGHT = "padding.right";
    String BUNDLE_CAMPOS = "campos";
    String BUNDLE_CAMPOS_MAP_MODE = "campos.type";
    String BUNDLE_CAMPOS_LATITUDE = "campos.latitude";
    String BUNDLE_CAMPOS_LONGITUDE = "campos.longitude";
    String BUNDLE_CAMPOS_ZOOM = "campos.zoom";
    String BUNDLE_CAMPOS_BOUNDS = "campos.bounds";
    String BUNDLE_CAMPOS_TILT = "campos.tilt";
    String BUNDLE_CAMPOS_BEARING = "campos.bearing";

    void addMapData(MapData data);

    void addLayer(TileUrlProvider source);

    void updateLayer(TileUrlProvider source);

    void removeLayer(TileUrlProvider source);

    void addMapGeometry(MapGeometry data);

    boolean hasMapData(MapData data);

    void removeMapData(MapData data);

    void addShape(MapShape shape);

    void removeShape(MapShape shape);

    void removeMapGeometry(MapGeometry geometry);

    void setIndoorEnabled(boolean enabled);

    boolean isBlockingCameraInteraction();

    MapMarker addMarker(LocationParams location);

    MapMarker addMarker(NearbyJourneyParams marker);

    void removeMarker(MatchingJourney marker);

    boolean hasJourneyMarker(MapMarker marker);

    void removeMarker(Location location);

    void setMyLocationEnabled(boolean enable);

    void setAlternateMyLocationIcon(int idIdle, int idActive);

    void setMinZoomLevel(float zoomLevel);

    void setMaxZoomLevel(float maxZoom);

    void setMaxBoundingBox(GeoRect box);

    void setTiltEnabled(boolean enable);

    GeoRect getMaxBoundingBox();

    void setInitialBoundingBox(GeoRect box);

    void setMapMode(MapMode mapMode);

    MapMode getMapMode();

    void clear();

    Fragment getMapFragment();

    Point toPixels(GeoPoint geoPoint, Point dst);

    GeoPoint getCenter();

    GeoPoint fromPixels(float x, float y);

    boolean isRotationEnabled();

    void setRotationEnabled(boolean enable);

    boolean isTiltEnabled();

    void zoom(ZoomPositionBuilder builder);

    /**
     * The order is left, top, right, bottom, unlike the top-first order of the padding keys.
     */
    void setPadding(int left, int top, int right, int bottom);

    boolean isMapLoaded();

    float getZoomLevel();

    void resetViewport();

    List<Location> getAddedLocations();

    void runWhenMapIsLoaded(Runnable r);

    void setMapCallback(MapEventCallback callback);

    void setBlockingCameraInteraction(boolean isBlocking);

    void setBearingUpdateMode(BearingUpdateMode mode);

    void configure(MapConfiguration mapConfiguration);

    /**
     * Availability of the map's services: 0 when the map can be shown, else the services' error code.
     */
    int getStatusCode();

    /**
     * Number of lines on the map, pending ones included.
     */
    int getNumMapLines();

    /**
     * With info windows enabled, a tapped location marker opens its info window.
     */
    void setInfoWindowEnabled(boolean enabled);

    boolean isInfoWindowEnabled();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();

    /**
     * Moves the map's view in front of its siblings.
     */
    void bringToFront();

    /**
     * Replaces the lines shown for the given data by its current lines, or adds them if the data is not shown.
     */
    void updateOrInsertMapLines(MapData data);

    /**
     * Replaces the markers shown for the given data by its current locations, or adds them if the data is not shown.
     */
    void updateOrInsertLocations(MapData data);
}
