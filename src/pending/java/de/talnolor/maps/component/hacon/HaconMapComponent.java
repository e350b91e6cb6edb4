/*
 * A Fragment that hosts a MapView and places location markers, journey markers, polylines, map
 * data bundles and extra tile layers on it, and moves its camera. Anything added before the view
 * exists waits in a pending map or list. initMap builds these once the first global layout has
 * happened. Camera events that arrive before the map is ready are kept in lastCameraEvent and sent
 * again from initMap. Redraws are merged through a one-thread scheduler with a 250 ms delay.
 * clearAll takes items off the view and, on destroy, keeps the layer list for onResume.
 */
package de.talnolor.maps.component.hacon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapMode;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.api.overlays.MyLocationOverlay;
import de.talnolor.maps.api.overlays.Overlay;
import de.talnolor.maps.api.overlays.TilesOverlay;
import de.talnolor.maps.api.provider.MultiModuleTileProvider;
import de.talnolor.maps.api.provider.TileProvider;
import de.talnolor.maps.api.provider.sources.TileProviderTileSource;
import de.talnolor.maps.api.utils.MapHelper;
import de.talnolor.maps.api.utils.OnCameraChangeListener;
import de.talnolor.maps.api.utils.OnInfoWindowClickListener;
import de.talnolor.maps.api.utils.OnMapClickListener;
import de.talnolor.maps.api.utils.OnMapLongClickListener;
import de.talnolor.maps.api.utils.OnMarkerClickListener;
import de.talnolor.maps.api.utils.Projection;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZIndexTranslator;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.ConnectionMapData;
import de.talnolor.maps.data.JourneyMapData;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.JourneyGeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.hacon.HaconCameraEvent;
import de.talnolor.maps.events.hacon.HaconRegionCameraEvent;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.marker.MapPolyline;
import de.talnolor.maps.marker.hacon.DelayedHaconMapJourneyMarker;
import de.talnolor.maps.marker.hacon.DelayedHaconMapLocationMarker;
import de.talnolor.maps.marker.hacon.DelayedHaconMapMarker;
import de.talnolor.maps.marker.hacon.DelayedHaconMapPolyline;
import de.talnolor.maps.marker.hacon.HaconMapMarker;
import de.talnolor.maps.view.MapView;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.MobilityMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Map component backed by {@link MapView}.<br>
 *
 */
public class HaconMapComponent extends Fragment implements MapComponent {

    /**
     * One worker thread, used only by invalidate to post delayed redraws. onDestroy shuts it down,
     * after which invalidate schedules nothing.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * addPolyline takes a target z position from this translator for each line's own z index.
     * removePolyline hands that position back, so every added line needs a matching removal to
     * keep the translator's bookkeeping balanced.
     */
    private final ZIndexTranslator zIndexTranslator = new ZIndexTranslator(1000);

    /**
     * The context is kept for the fragment's whole life. It is used for resources, drawables and
     * marker building, and it is passed to every marker and tile source created here.
     */
    public HaconMapComponent(Context context, MapConfiguration mapConfiguration) {
        this.context = context;
        this.mapConfiguration = mapConfiguration;
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    private Context context;

    /**
     * Null until onCreateView and null again after onDestroy. Most add and remove methods branch
     * on this field to choose between the pending and the built collections.
     */
    MapView mapView;
    /**
     * Helper of the map view.
     */
    MapHelper mapHelper;

    /**
     * The padding is stored even when no view exists, so getCameraParameters can report it and
     * setPadding can be replayed from a saved bundle.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Only stored here and returned by isInfoWindowEnabled.
     */
    private boolean infoWindowEnabled = true;
    /**
     * Stays false whatever setTiltEnabled receives.
     */
    private boolean tiltEnabled = false;
    private boolean rotationEnabled = false;
    /**
     * Read only by initMap, so changing it after the map is initialised has no effect in this
     * class.
     */
    private boolean myLocationEnabled = true;
    private MapConfiguration mapConfiguration;

    /**
     * Kept separately from the view so a mode chosen before the view exists is applied again by
     * initMap.
     */
    private MapMode mapMode = MapMode.NORMAL;

    /**
     * Markers, journeys and polylines each use a pair of maps: the built map holds items whose
     * buildMarker ran against the view, and the pending map holds items waiting for the view.
     * Location keys come from locationKey, journey keys from the journey name plus its handle
     * data, and polylines are keyed by MapLine equality.
     */
    private Map<String, DelayedHaconMapMarker> locationMarkers = new HashMap<>();
    private Map<String, DelayedHaconMapMarker> pendingLocationMarkers = new HashMap<>();
    private Map<String, DelayedHaconMapMarker> journeyMarkers = new HashMap<>();
    private Map<String, DelayedHaconMapMarker> pendingJourneyMarkers = new HashMap<>();
    private Map<MapLine, DelayedHaconMapPolyline> polylines = new HashMap<>();
    private Map<MapLine, DelayedHaconMapPolyline> pendingPolylines = new HashMap<>();
    /**
     * For each added MapData, its own copy of the location params and lines, so removeMapData
     * undoes exactly what addMapData added. Lines are recorded only when there is at least one,
     * which is what getNumMapLines counts.
     */
    private Map<MapData, List<LocationParams>> mapDataLocations = new HashMap<>();
    private Map<MapData, List<MapLine>> mapDataLines = new HashMap<>();

    /**
     * Layers asked for while no view existed. initMap builds them and then empties this list.
     */
    private List<TileUrlProvider> pendingLayers = new LinkedList<>();
    private Map<TileUrlProvider, TilesOverlay> layerOverlays = new HashMap<>();
    /**
     * Filled by clearAll. It is kept only after a destroy-time clear, so onResume can add those
     * layers again.
     */
    private List<TileUrlProvider> layersToRestore = new LinkedList<>();

    private MapEventCallback mapCallback;

    private MyLocationOverlay myLocationOverlay;

    /**
     * The last non-empty camera snapshot taken in onPause. It is applied again by onResume and by
     * initMap.
     */
    private Bundle savedCameraParameters;

    /**
     * The outstanding last-location request from zoom. It is cancelled before a new request
     * starts, so only the latest callback can move the camera.
     */
    private CancelableTask pendingLocationTask;

    /**
     * Non-null while a redraw is queued. InvalidateTask sets it back to null, which lets the next
     * invalidate call schedule again.
     */
    private ScheduledFuture scheduledInvalidate;

    /**
     * Set by dispatchCameraEvent when the map is not ready. getCameraParameters prefers its center
     * and zoom over the live view, and initMap dispatches it again.
     */
    HaconCameraEvent lastCameraEvent;

    /**
     * Volatile because it is written on the UI thread in initMap and onDestroy and read by
     * dispatchCameraEvent. While it is false, camera events are stored instead of posted.
     */
    private volatile boolean mapReady;

    /**
     * The MapView is built only once. A later view recreation gets the same instance with its
     * listeners and overlays already in place. The global layout listener defers initMap until the
     * view has been laid out. A single MapTapListener serves both click kinds, and a single
     * MarkerClickListener serves both marker and info window clicks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (mapView == null) {
            mapView = new MapView(context);
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
            mapHelper = mapView.getHelper();
            mapView.setOnCameraChangeListener(new CameraChangeListener());
            MapTapListener l = new MapTapListener();
            mapView.setOnMapClickListener(l);
            mapView.setOnMapLongClickListener(l);
            MarkerClickListener cl = new MarkerClickListener();
            mapView.setOnMarkerClickListener(cl);
            mapView.setOnInfoWindowClickListener(cl);
        }
        return mapView;
    }

    /**
     * Layers are added again before the camera is restored. setCameraParameters returns false and
     * does nothing while mapView is null, so restoring here only has an effect once a view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (layersToRestore.size() > 0) {
            for (TileUrlProvider layer : layersToRestore) {
                addLayer(layer);
            }
            layersToRestore.clear();
        }
        if (savedCameraParameters != null) {
            setCameraParameters(savedCameraParameters);
        }
    }

    /**
     * getCameraParameters gives an empty bundle when there is no view or no center. The check
     * keeps the previous snapshot in that case instead of overwriting it with nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        Bundle bundle = getCameraParameters(false);
        if (bundle != null && !bundle.isEmpty()) {
            savedCameraParameters = bundle;
        }
    }

    /**
     * clearAll runs while mapView is still set, so built overlays can be taken off the view before
     * it is dropped. Afterwards mapView and mapReady are reset, so later adds go to the pending
     * maps and camera events are stored. Shutting down the scheduler makes invalidate a no-op.
     */
    @Override
    public void onDestroy() {
        clearAll(true);

        if (mapView != null) {
            mapView.setOnCameraChangeListener(null);
        }
        super.onDestroy();
        mapView = null;
        mapReady = false;
        scheduler.shutdown();
    }

    /**
     * Needs a created view, because mapHelper and mapView are used without null checks. The event
     * keeps the current center and zoom, forces bearing and tilt to 0, and animates. It goes
     * through dispatchCameraEvent, so before initMap it is only stored.
     */
    @Override
    public void resetViewport() {
        // reset rotation to 0 degrees
        mapHelper.resetRotationValues();

        // create camera event
        dispatchCameraEvent(new HaconCameraEvent(
                mapView.getMapCenter(),
                new ZoomPositionBuilder()
                        .setZoom(mapView.getZoomLevel())
                        .setBearing(0f)
                        .setTilt(0f)
                        .setIsAnimated(true)
                        .setBounds(getVisibleBounds())
        ));
    }

    /**
     * Returns {south-west, north-east} as the smallest latitude/longitude box that contains all
     * four screen corners once the map rotation is undone. It returns null when there is no view
     * or when any step throws, for example a failing projection or a missing helper.
     */
    private GeoPoint[] getVisibleBounds() {
        if (mapView == null) {
            return null;
        }

        try {
            Projection projection = mapView.getProjection();

            // get four corners of MapView in source coordinates
            Point p1 = new Point(0, 0);
            Point p2 = new Point(0, mapView.getHeight());
            Point p3 = new Point(mapView.getWidth(), 0);
            Point p4 = new Point(mapView.getWidth(), mapView.getHeight());
            // The corners are packed as top-left, bottom-left, bottom-right, top-right. The
            // fromPixels calls below read the pairs back in exactly this order.
            float[] src = new float[]{p1.x, p1.y, p2.x, p2.y, p4.x, p4.y, p3.x, p3.y};

            // transform corner points of MapView from output coordinates to source coordinates
            Matrix matrix = new Matrix(mapHelper.getInverseMatrix());
            // Mapping through the helper's inverse matrix turns the screen corners into unrotated
            // map pixels, which the projection can then convert to geo points.
            matrix.mapPoints(src);

            GeoPoint gpTopLeft = projection.fromPixels(src[0], src[1]);
            GeoPoint gpBottomLeft = projection.fromPixels(src[2], src[3]);
            GeoPoint gpBottomRight = projection.fromPixels(src[4], src[5]);
            GeoPoint gpTopRight = projection.fromPixels(src[6], src[7]);

            // On a rotated map the corners no longer line up with the axes, so the extremes of all
            // four are taken. For example, corner latitudes of 52.1, 52.3, 52.2 and 52.0 give
            // minLat 52.0 and maxLat 52.3; longitudes are handled the same way.
            double minLat = Math.min(Math.min(Math.min(gpTopLeft.getLatitude(), gpTopRight.getLatitude()), gpBottomRight.getLatitude()), gpBottomLeft.getLatitude());
            double maxLat = Math.max(Math.max(Math.max(gpTopLeft.getLatitude(), gpTopRight.getLatitude()), gpBottomRight.getLatitude()), gpBottomLeft.getLatitude());
            double minLng = Math.min(Math.min(Math.min(gpTopLeft.getLongitude(), gpTopRight.getLongitude()), gpBottomRight.getLongitude()), gpBottomLeft.getLongitude());
            double maxLng = Math.max(Math.max(Math.max(gpTopLeft.getLongitude(), gpTopRight.getLongitude()), gpBottomRight.getLongitude()), gpBottomLeft.getLongitude());

            return new GeoPoint[]{new GeoPoint(minLat, minLng), new GeoPoint(maxLat, maxLng)};

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The flag is stored so it can be reported before a view exists. initMap later replaces it
     * with the value from mapConfiguration.
     */
    @Override
    public void setRotationEnabled(boolean b) {
        rotationEnabled = b;
        if (mapView != null) {
            mapView.setRotationEnabled(b);
        }
    }

    @Override
    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /**
     * The argument is ignored, including the configuration value that initMap passes in.
     */
    @Override
    public void setTiltEnabled(boolean b) {
        // tilt is not supported: always false
        tiltEnabled = false;
    }

    @Override
    public boolean isTiltEnabled() {
        return tiltEnabled;
    }

    @Override
    public void setInfoWindowEnabled(boolean enable) {
        infoWindowEnabled = enable;
    }

    @Override
    public boolean isInfoWindowEnabled() {
        return infoWindowEnabled;
    }

    /**
     * Only these two modes are offered. setMapMode treats every mode other than EMPTY like NORMAL.
     */
    @Override
    public List<MapMode> getSupportedMapModes() {
        List<MapMode> modes = new ArrayList<>();
        modes.add(MapMode.NORMAL);
        modes.add(MapMode.EMPTY);
        return modes;
    }

    /**
     * EMPTY switches off the view's base tile overlay, and any other mode switches it on. Extra
     * layers added through addLayer are separate overlays and are not affected. The mode is stored
     * even without a view, and initMap applies it again.
     */
    @Override
    public void setMapMode(MapMode mode) {
        if (mapView != null) {
            if (mode == MapMode.EMPTY) {
                mapView.getOverlayManager().getTilesOverlay().setEnabled(false);
            } else {
                mapView.getOverlayManager().getTilesOverlay().setEnabled(true);
            }
            mapView.postInvalidate();
        }

        mapMode = mode;
    }

    @Override
    public MapMode getMapMode() {
        return mapMode;
    }

    /**
     * Location helper method.
     * @param location location object
     * @return string id for the location object
     */
    private String locationKey(Location location) {
        // When createKey yields null, the name is used instead. Appending the class name keeps
        // equal keys from different Location subclasses apart. Because this is string
        // concatenation, a null name with a null key becomes the text "null" plus the class name.
        String key = location.createKey();
        if (key == null) {
            key = location.getName();
        }
        return key + location.getClass().getCanonicalName();
    }

    //////////////////////////////////////////////////////////////Marker/////////

    @Override
    public MapMarker addMarker(@NonNull LocationParams params) {
        // Adding a location that is already present, built or pending, returns the existing marker
        // and raises its hit count. removeLocationMarker lowers the count again, so each add needs
        // a matching remove before the marker can go. The extra params of every repeat add are
        // attached to the same marker.
        Location location = params.getLocation();
        String id = locationKey(location);

        if (locationMarkers.containsKey(id)) {
            DelayedHaconMapMarker mapMarker = locationMarkers.get(id);
            mapMarker.addHitCount();
            attachAdditionalParams(params, mapMarker);
            return mapMarker;
        } else if (pendingLocationMarkers.containsKey(id)) {
            DelayedHaconMapMarker mapMarker = pendingLocationMarkers.get(id);
            mapMarker.addHitCount();
            attachAdditionalParams(params, mapMarker);
            return mapMarker;
        }

        Bitmap bitmap = null;
        if (params.getBitmap() != null) {
            bitmap = params.getBitmap();
        } else if (params.getResource() != 0) {
            // Only a BitmapDrawable yields a bitmap. Any other drawable type leaves the bitmap
            // null, and it is passed to the marker that way.
            Drawable drawable = ContextCompat.getDrawable(context, params.getResource());
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }

        DelayedHaconMapMarker hMapMarker = new DelayedHaconMapLocationMarker(context, params, bitmap, this);
        hMapMarker.setAnchor(params.getType().getAnchorX(context), params.getType().getAnchorY(context));

        // A view that exists but has not reached initMap yet still counts as present here, so the
        // marker is built straight away rather than held as pending.
        if (mapView == null) {
            // store pending marker
            pendingLocationMarkers.put(id, hMapMarker);
        } else {
            // build marker
            hMapMarker.buildMarker(context, mapView);

            // store built marker
            locationMarkers.put(id, hMapMarker);
            invalidate();
        }

        return hMapMarker;
    }

    /**
     * Params are merged into location markers only. The cast fails for any other marker type, and
     * that exception is swallowed. Null params are skipped.
     */
    private void attachAdditionalParams(LocationParams params, DelayedHaconMapMarker mapMarker) {
        if (params != null) {
            try {
                ((DelayedHaconMapLocationMarker) mapMarker).addAdditionalParams(context, params);
            } catch (Exception e) {
                // marker is not an instance of DelayedHaconMapLocationMarker
            }
        }
    }

    /**
     * The counterpart of attachAdditionalParams, called from removeLocationMarker with the params
     * of the map data being removed.
     */
    private void detachAdditionalParams(LocationParams params, DelayedHaconMapMarker mapMarker) {
        if (params != null) {
            try {
                ((DelayedHaconMapLocationMarker) mapMarker).removeAdditionalParams(context, params);
            } catch (Exception e) {
                // marker is not an instance of DelayedHaconMapLocationMarker
            }
        }
    }

    /**
     * Journey markers have no hit count. A repeat add returns the existing marker and ignores the
     * new params. The icon is scaled to the livemap marker diameter, while the arrow bitmap is
     * used unscaled and only when it comes as a BitmapDrawable. The anchor is the bitmap center.
     */
    @Override
    public MapMarker addMarker(@NonNull NearbyJourneyParams params) {
        MatchingJourney journey = params.getJourney();
        String id = journey.getName() + journey.getHandle().getData();

        if (journeyMarkers.containsKey(id)) {
            return journeyMarkers.get(id);
        } else if (pendingJourneyMarkers.containsKey(id)) {
            return pendingJourneyMarkers.get(id);
        }

        // resize bitmap, so it fits into marker
        int size = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_livemap_diameter);
        Bitmap scaledBitmap = null;
        if (params.getBitmap() != null) {
            scaledBitmap = ImageUtils.createScaledBitmap(context, params.getBitmap(), size);
        } else if (params.getResource() != 0) {
            scaledBitmap = ImageUtils.createScaledBitmap(context, params.getResource(), size);
        }

        Bitmap bitmapArrow = null;
        if (params.getBitmapArrow() != null) {
            bitmapArrow = params.getBitmapArrow();
        } else if (params.getResourceArrow() != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, params.getResourceArrow());
            if (drawable instanceof BitmapDrawable) {
                bitmapArrow = ((BitmapDrawable) drawable).getBitmap();
            }
        }

        // set anchor
        DelayedHaconMapMarker hMapMarker = new DelayedHaconMapJourneyMarker(context, params, scaledBitmap, bitmapArrow, this);
        hMapMarker.setAnchor(0.5f, 0.5f);

        if (mapView == null) {
            // store pending marker
            pendingJourneyMarkers.put(id, hMapMarker);
        } else {
            // build marker
            hMapMarker.buildMarker(context, mapView);

            // store built marker
            journeyMarkers.put(id, hMapMarker);
            invalidate();
        }

        return hMapMarker;
    }

    /**
     * A plain removal: the map data flag is left as it is and no params are detached. A marker
     * still belonging to map data therefore stays on the map.
     */
    @Override
    public void removeMarker(@NonNull Location location) {
        removeLocationMarker(location, false, null);
    }

    /**
     * Removes a map location from the view.
     * @param location      location to remove
     * @param clearMapData  clear map data flag
     * @param params        location params
     */
    private void removeLocationMarker(@NonNull Location location, boolean clearMapData, LocationParams params) {
        // Both maps are checked, so a key present in each is handled twice. Each pass lowers the
        // hit count once and, when clearMapData is set, clears the map data flag before testing
        // whether the marker may go.
        String id = locationKey(location);
        // Pending markers, like built ones, stay while they are selected, still belong to map data,
        // or have outstanding hit counts.
        if (pendingLocationMarkers.containsKey(id)) {
            DelayedHaconMapMarker mMarker = pendingLocationMarkers.get(id);
            if (clearMapData) {
                mMarker.setInMapData(false);
            }
            mMarker.removeHitCount();
            detachAdditionalParams(params, mMarker);
            // For example, a marker added twice (count raised once) that is not selected or in map
            // data stays after the first removal and is dropped by the second, once the count is
            // at or below zero.
            if (!mMarker.isSelected() && !mMarker.isInMapData() && mMarker.getHitCount() <= 0) {
                if (mMarker.getOverlay() != null && mapView != null) {
                    mapView.getOverlayManager().remove(mMarker.getOverlay());
                }
                pendingLocationMarkers.remove(id);
            }
        }

        if (locationMarkers.containsKey(id)) {
            DelayedHaconMapMarker mMarker = locationMarkers.get(id);
            if (clearMapData) {
                mMarker.setInMapData(false);
            }
            mMarker.removeHitCount();
            detachAdditionalParams(params, mMarker);
            if (!mMarker.isSelected() && !mMarker.isInMapData() && mMarker.getHitCount() <= 0) {
                // The built path requests a redraw even when the marker is kept, since a detached
                // param may change how it is drawn.
                if (locationMarkers.get(id).getOverlay() != null) {
                    mapView.getOverlayManager().remove(locationMarkers.get(id).getOverlay());
                }
                locationMarkers.remove(id);
            }
            invalidate();
        }
    }

    /**
     * Journey markers are removed on the first call, with no hit count or selection check.
     */
    @Override
    public void removeMarker(@NonNull MatchingJourney journey) {
        String id = journey.getName() + journey.getHandle().getData();

        if (pendingJourneyMarkers.containsKey(id)) {
            if (pendingJourneyMarkers.get(id).getOverlay() != null && mapView != null) {
                mapView.getOverlayManager().remove(pendingJourneyMarkers.get(id).getOverlay());
            }
            pendingJourneyMarkers.remove(id);
        }

        if (journeyMarkers.containsKey(id)) {
            if (journeyMarkers.get(id).getOverlay() != null) {
                mapView.getOverlayManager().remove(journeyMarkers.get(id).getOverlay());
            }
            journeyMarkers.remove(id);
            invalidate();
        }
    }

    ////////////////////////////////////////////////////Polyline/////////////////

    @Override
    public MapPolyline addPolyline(@NonNull MapLine line) {
        // A line added again returns its existing polyline, so the z index translator is asked for
        // a position only once per line.
        if (polylines.containsKey(line)) {
            return polylines.get(line);
        } else if (pendingPolylines.containsKey(line)) {
            return pendingPolylines.get(line);
        }

        float zPos = zIndexTranslator.provideTargetIndex(line.getZIndex());
        float lineWidth = context.getResources().getDimension(R.dimen.haf_map_route_width);
        float bgLineWidth = context.getResources().getDimension(R.dimen.haf_map_route_background_width);

        DelayedHaconMapPolyline mapPolyline = new DelayedHaconMapPolyline(line, this);
        mapPolyline.setWidth(lineWidth);
        mapPolyline.setOutlineWidth(bgLineWidth);
        mapPolyline.setZIndex(zPos);
        // The outline is the wider background stroke. It sits 0.001 below the line, so it is drawn
        // underneath; a target position of 5.0 gives the outline 4.999.
        mapPolyline.setOutlineZIndex(zPos - 0.001f);
        mapPolyline.setVisible(true);
        mapPolyline.setOutline(true);
        mapPolyline.setStyle(line.getStyle());

        if (mapView == null) {
            // store pending polyline line
            pendingPolylines.put(line, mapPolyline);
        } else {
            mapPolyline.buildMarker(context, mapView);
            polylines.put(line, mapPolyline);
            invalidate();
        }

        return mapPolyline;
    }

    /**
     * Each path hands the polyline's z position back to the translator. The built path also
     * redraws.
     */
    @Override
    public void removePolyline(@NonNull MapLine line) {
        if (pendingPolylines.containsKey(line)) {
            if (pendingPolylines.get(line).getOverlay() != null && mapView != null) {
                mapView.getOverlayManager().remove(pendingPolylines.get(line).getOverlay());
            }
            zIndexTranslator.removeTargetIndex(pendingPolylines.get(line).getZIndex());
            pendingPolylines.remove(line);
        }

        if (polylines.containsKey(line)) {
            if (polylines.get(line).getOverlay() != null) {
                mapView.getOverlayManager().remove(polylines.get(line).getOverlay());
            }
            zIndexTranslator.removeTargetIndex(polylines.get(line).getZIndex());
            polylines.remove(line);
            invalidate();
        }
    }

    //////////////////////////////////////////////MapData////////////////////////

    @Override
    public void addMapData(@NonNull MapData mapData) {
        // The locations are copied, so later changes to the MapData's own list do not change what
        // removeMapData will undo. Each marker is flagged as map data, which keeps it during plain
        // removeMarker calls. Adding the same MapData twice replaces its stored lists and raises
        // the marker hit counts again.
        List<LocationParams> locations = new LinkedList<>(mapData.getLocations());
        for (LocationParams locParams : locations) {
            MapMarker marker = addMarker(locParams);
            marker.setInMapData(true);
        }

        mapDataLocations.put(mapData, locations);

        List<MapLine> lines = new LinkedList<>(mapData.getMapLines());
        for (MapLine line : lines) {
            addPolyline(line);
        }
        if (lines.size() > 0) {
            mapDataLines.put(mapData, lines);
        }
    }

    /**
     * Removing with clearMapData set clears each marker's map data flag. A location shared with
     * another still-added MapData can then disappear once its hit count is used up, even though
     * the other MapData still lists it.
     */
    @Override
    public void removeMapData(@NonNull MapData mapData) {
        if (mapDataLocations.containsKey(mapData)) {
            for (LocationParams locParams : mapDataLocations.get(mapData)) {
                removeLocationMarker(locParams.getLocation(), true, locParams);
            }
            mapDataLocations.remove(mapData);
        }

        if (mapDataLines.containsKey(mapData)) {
            for (MapLine line : mapDataLines.get(mapData)) {
                removePolyline(line);
            }
            mapDataLines.remove(mapData);
        }
    }

    @Override
    public boolean hasMapData(@NonNull MapData mapData) {
        // True as soon as either collection has an entry. addMapData always records the locations,
        // even an empty list.
        return mapDataLines.containsKey(mapData) || mapDataLocations.containsKey(mapData);
    }

    @Override
    public int getNumMapLines() {
        // This is the number of MapData entries that had at least one line, not the number of
        // lines on the map.
        return mapDataLines.size();
    }

    ///////////////////////////////////////////////////layer///////////////////////////

    @Override
    public void addLayer(@NonNull TileUrlProvider tileUrlProvider) {
        // Without a view the provider is queued once. With a view an overlay is built once per
        // provider, and repeat calls for a provider already shown do nothing.
        if (mapView == null && !pendingLayers.contains(tileUrlProvider)) {
            // add layer to list of pending layers
            pendingLayers.add(tileUrlProvider);
        } else if (mapView != null && !layerOverlays.containsKey(tileUrlProvider)) {
            TilesOverlay overlay = createTilesOverlay(tileUrlProvider);
            // add overlay to mapView
            mapView.getOverlayManager().add(overlay);
            // add overlay to list
            layerOverlays.put(tileUrlProvider, overlay);
            // set layer enabled
            tileUrlProvider.setEnabled(true);

            // invalidate
            invalidate();
        }
    }

    /**
     * The zoom range is the overlap of the view's range and the provider's range; map 2–18 with
     * provider 5–20 gives 5–18. Filesystem and zip modules are activated only when the provider is
     * not online-only, and downloading is activated in every case. Needs mapView and mapHelper.
     */
    private TilesOverlay createTilesOverlay(@NonNull TileUrlProvider tileUrlProvider) {
        TileProviderTileSource tileSource = new TileProviderTileSource(
                context, tileUrlProvider,
                Math.max(mapView.getMinZoomLevel(), tileUrlProvider.getMinZoomlevel()),
                Math.min(mapView.getMaxZoomLevel(), tileUrlProvider.getMaxZoomlevel())
        );

        TileProvider tileProvider = new MultiModuleTileProvider(context, tileSource, mapView);
        // only load onlineTiles when necessary
        if (!tileUrlProvider.isOnlyOnline()) {
            tileProvider.activateModule(TileProvider.ModuleType.FILESYSTEM);
            tileProvider.activateModule(TileProvider.ModuleType.ZIPFILE);
        }
        tileProvider.activateModule(TileProvider.ModuleType.DOWNLOAD);
        TilesOverlay overlay = new TilesOverlay(tileProvider, mapHelper);
        overlay.onAttach(null);

        return overlay;
    }

    /**
     * A provider that has no overlay yet is ignored. Otherwise its overlay is restarted with
     * finish followed by the same onAttach(null) call that createTilesOverlay makes.
     */
    @Override
    public void updateLayer(@NonNull TileUrlProvider tileUrlProvider) {
        // update layer
        if (layerOverlays.containsKey(tileUrlProvider)) {
            TilesOverlay overlay = layerOverlays.get(tileUrlProvider);
            if (overlay != null) {
                overlay.finish();
                overlay.onAttach(null);
            }
            invalidate();
        }
    }

    /**
     * The overlay leaves the view and the map and the provider is disabled before the background
     * clean-up starts. A later addLayer for the same provider will therefore build a new overlay.
     */
    @Override
    public void removeLayer(@NonNull TileUrlProvider tileUrlProvider) {
        if (pendingLayers.contains(tileUrlProvider)) {
            pendingLayers.remove(tileUrlProvider);
        }

        if (layerOverlays.containsKey(tileUrlProvider)) {
            TilesOverlay overlay = layerOverlays.get(tileUrlProvider);
            if (mapView != null) {
                mapView.getOverlayManager().remove(overlay);
            }
            layerOverlays.remove(tileUrlProvider);
            tileUrlProvider.setEnabled(false);
            invalidate();
            // clear overlay only in background
            new Thread(new OverlayRemover(this, overlay)).start();
        }
    }

    /////////////////////////////////////////miscellaneous/////////////////////////

    /*Wrapper Camera pos*/

    @Override
    public Bundle getCameraParameters(boolean ignoreExceptions) {
        // A bundle with only some keys never happens. It is either empty, when there is no view,
        // center, helper or mode, or it holds all camera and padding keys. A stored
        // lastCameraEvent wins over the live view for center and zoom, bearing comes from the
        // helper, and tilt is always 0.
        Bundle bundle = new Bundle();

        if (mapView == null) {
            return bundle;
        }
        GeoPoint mapCenterWgs = mapView.getMapCenter();

        if (mapCenterWgs != null && mapHelper != null && mapMode != null) {
            bundle.putDouble("campos.latitude",
                    lastCameraEvent != null ? lastCameraEvent.getCenter().getLatitude() : mapCenterWgs.getLatitude());
            bundle.putDouble("campos.longitude",
                    lastCameraEvent != null ? lastCameraEvent.getCenter().getLongitude() : mapCenterWgs.getLongitude());
            bundle.putFloat("campos.zoom",
                    lastCameraEvent != null ? lastCameraEvent.getZoom() : mapView.getZoomLevel());
            bundle.putFloat("campos.bearing", mapHelper.getRotation());
            bundle.putFloat("campos.tilt", 0F);
            bundle.putInt("campos.type", mapMode.value());

            bundle.putInt("padding.left", paddingLeft);
            bundle.putInt("padding.top", paddingTop);
            bundle.putInt("padding.right", paddingRight);
            bundle.putInt("padding.bottom", paddingBottom);
        }
        return bundle;
    }

    /**
     * Missing camera keys fall back to the current view values, or to 0.0 when there is no center.
     * Missing padding keys fall back to 0, so a bundle without padding resets it. The camera move
     * is not animated, and the stored mode value is applied afterwards.
     */
    @Override
    public boolean setCameraParameters(Bundle dataBundle) {
        if (dataBundle != null && mapView != null) {
            GeoPoint mapCenterWgs = mapView.getMapCenter();
            double cLat = dataBundle.getDouble("campos.latitude",
                    mapCenterWgs != null ? mapCenterWgs.getLatitude() : 0.0D);
            double cLon = dataBundle.getDouble("campos.longitude",
                    mapCenterWgs != null ? mapCenterWgs.getLongitude() : 0.0D);
            float zoom = dataBundle.getFloat("campos.zoom", mapView.getZoomLevel());
            float bearing = dataBundle.getFloat("campos.bearing", mapHelper.getRotation());
            // ignoring tilt
            int type = dataBundle.getInt("campos.type", mapMode.value());

            setPadding(
                    dataBundle.getInt("padding.left", 0),
                    dataBundle.getInt("padding.top", 0),
                    dataBundle.getInt("padding.right", 0),
                    dataBundle.getInt("padding.bottom", 0)
            );

            // set camera position
            GeoPoint gp = new GeoPoint(cLat, cLon);
            dispatchCameraEvent(new HaconCameraEvent(gp, new ZoomPositionBuilder()
                    .setZoom(zoom)
                    .setBearing(bearing)
                    .setTilt(0F)
                    .setIsAnimated(false)
                    .setBounds(getVisibleBounds())
            ));

            setMapMode(MapMode.fromValue(type));
            return true;
        }
        return false;
    }

    ////////////////////////////////////////listener////////////////////////

    @Override
    public void setMapCallback(MapEventCallback callback) {
        mapCallback = callback;
    }

    /////////////////////////////////////internal////////////////////

    @Override
    public void clear() {
        // A full clear: unlike the destroy-time path, pending items and remembered layers are
        // dropped too.
        clearAll(false);
    }

    /**
     * Order matters. Built markers and lines first leave the view and move back into the pending
     * maps, marked invalid. When onDestroy is false, the pending maps are then emptied through the
     * normal remove methods. When it is true, they stay pending for a later initMap, and the
     * layers are kept in layersToRestore for onResume.
     */
    private void clearAll(boolean onDestroy) {
        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
            if (mapView != null) {
                mapView.getOverlayManager().remove(myLocationOverlay);
            }
        }

        // pending location markers marked as invalid
        for (HaconMapMarker marker : pendingLocationMarkers.values()) {
            marker.markInvalid();
        }

        // built markers marked as invalid
        for (Map.Entry<String, DelayedHaconMapMarker> entry : locationMarkers.entrySet()) {
            if (mapView != null) {
                mapView.getOverlayManager().remove(entry.getValue().getOverlay());
            }
            entry.getValue().markInvalid();
            pendingLocationMarkers.put(entry.getKey(), entry.getValue());
        }
        locationMarkers.clear();

        // completely clear pending markers as well
        if (!onDestroy) {
            // The copy is iterated because removeMarker changes pendingLocationMarkers. Removal
            // goes through the hit count rules without clearing the map data flag, so selected
            // markers, markers still flagged as map data, and markers with a remaining hit count
            // can stay pending after a clear.
            Map<String, DelayedHaconMapMarker> tmp = new HashMap<>(pendingLocationMarkers);
            for (Map.Entry<String, DelayedHaconMapMarker> entry : tmp.entrySet()) {
                removeMarker(entry.getValue().getLocationParams().getLocation());
            }
            tmp.clear();
        }

        // pending journey markers marked as invalid
        for (HaconMapMarker marker : pendingJourneyMarkers.values()) {
            marker.markInvalid();
        }

        // built markers marked as invalid
        for (Map.Entry<String, DelayedHaconMapMarker> entry : journeyMarkers.entrySet()) {
            if (mapView != null) {
                mapView.getOverlayManager().remove(entry.getValue().getOverlay());
            }
            entry.getValue().markInvalid();
            pendingJourneyMarkers.put(entry.getKey(), entry.getValue());
        }
        journeyMarkers.clear();

        // completely clear pending markers as well
        if (!onDestroy) {
            Map<String, DelayedHaconMapMarker> tmp = new HashMap<>(pendingJourneyMarkers);
            for (Map.Entry<String, DelayedHaconMapMarker> entry : tmp.entrySet()) {
                // Journey removal has no hit count, so every pending journey marker is dropped
                // here.
                removeMarker(entry.getValue().getJourneyParams().getJourney());
            }
            tmp.clear();
        }


        // pending polylines marked as invalid
        for (DelayedHaconMapPolyline polyline : pendingPolylines.values()) {
            polyline.markInvalid();
        }

        // built polylines marked as invalid
        for (Map.Entry<MapLine, DelayedHaconMapPolyline> entry : polylines.entrySet()) {
            if (mapView != null) {
                mapView.getOverlayManager().remove(entry.getValue().getOverlay());
            }
            entry.getValue().markInvalid();
            pendingPolylines.put(entry.getKey(), entry.getValue());
        }
        polylines.clear();

        // completely clear pending polylines as well
        if (!onDestroy) {
            Map<MapLine, DelayedHaconMapPolyline> tmp = new HashMap<>(pendingPolylines);
            for (Map.Entry<MapLine, DelayedHaconMapPolyline> entry : tmp.entrySet()) {
                // Removing through removePolyline also hands each line's z position back to the
                // translator.
                removePolyline(entry.getKey());
            }
            tmp.clear();
        }

        // layers
        layersToRestore.clear();
        // Pending and shown layers are gathered first. The loop below walks layersToRestore rather
        // than the two sources, so removeLayer can change pendingLayers and layerOverlays while it
        // runs.
        for (TileUrlProvider tup : pendingLayers) {
            layersToRestore.add(tup);
        }
        for (TileUrlProvider tup : layerOverlays.keySet()) {
            layersToRestore.add(tup);
        }

        for (TileUrlProvider tup : layersToRestore) {
            removeLayer(tup);
        }
        if (!onDestroy) {
            layersToRestore.clear();
        }
    }

    @Nullable
    @Override
    public GeoPoint getCenter() {
        if (mapView != null) {
            return mapView.getMapCenter();
        } else {
            return null;
        }
    }

    /**
     * With the current-position flag set, the last known location is requested and onLastLocation
     * calls this method again with the flag off. One bound centers on that point with the caller's
     * builder. Several bounds give a region event around their box. No bounds, or an empty array,
     * leaves the camera unchanged.
     */
    @Override
    public void zoom(ZoomPositionBuilder zoomPositionBuilder) {
        if (zoomPositionBuilder.zoomCurrentPosition()) {
            if (pendingLocationTask != null) {
                pendingLocationTask.cancel();
            }

            LocationService.LastLocationCallback callback = positioning -> onLastLocation(zoomPositionBuilder, positioning);
            pendingLocationTask = LocationServiceFactory.getLocationService(context).getLastLocation(callback);
        } else {
            if (zoomPositionBuilder.getBounds() != null && zoomPositionBuilder.getBounds().length == 1) {
                dispatchCameraEvent(new HaconCameraEvent(zoomPositionBuilder.getBounds()[0], zoomPositionBuilder));
            } else if (zoomPositionBuilder.getBounds() != null && zoomPositionBuilder.getBounds().length > 1) {
                // The box is built from the integer E6 values of each point, and null points are
                // skipped.
                int minLat = Integer.MAX_VALUE;
                int minLng = Integer.MAX_VALUE;
                int maxLat = Integer.MIN_VALUE;
                int maxLng = Integer.MIN_VALUE;
                for (GeoPoint point : zoomPositionBuilder.getBounds()) {
                    if (point == null) {
                        continue;
                    }
                    minLat = Math.min(minLat, point.getLatitudeE6());
                    minLng = Math.min(minLng, point.getLongitudeE6());
                    maxLat = Math.max(maxLat, point.getLatitudeE6());
                    maxLng = Math.max(maxLng, point.getLongitudeE6());
                }

                // For (52.0, 13.0) and (52.4, 13.6) the E6 extremes give the ints 52200000 and
                // 13300000 here, with spans of 400000 and 600000 passed below.
                GeoPoint geoPoint = new GeoPoint((minLat + maxLat) / 2, (minLng + maxLng) / 2);

                // The caller's padding wins. Otherwise the map padding dimension is used, and the
                // same value goes into the builder and the region event.
                int padding = zoomPositionBuilder.getPadding() != null ?
                        zoomPositionBuilder.getPadding() :
                        context.getResources().getDimensionPixelOffset(de.talnolor.android.R.dimen.haf_map_padding);

                dispatchCameraEvent(new HaconRegionCameraEvent(
                        geoPoint,
                        new ZoomPositionBuilder()
                                .setBearing(0f)
                                .setTilt(0f)
                                .setIsAnimated(zoomPositionBuilder.isAnimated())
                                .setBounds(getVisibleBounds())
                                .setPadding(padding),
                        maxLat - minLat,
                        maxLng - minLng,
                        padding
                ));
            }
        }
    }

    /**
     * The flag is cleared first, so the call back into zoom takes the bounds path instead of
     * asking for a location again. A fix outside the configured bounding box, or no fix at all,
     * falls back to whatever bounds the builder already carried.
     */
    private void onLastLocation(ZoomPositionBuilder zoomPositionBuilder, GeoPositioning geoPositioning) {
        zoomPositionBuilder.setZoomCurrentPostion(false);
        if (geoPositioning != null && MobilityMapUtils.isGeoPointInBoundingBox(geoPositioning.getPoint(), mapConfiguration)) {
            zoomPositionBuilder.setBounds(geoPositioning.getPoint());
            zoom(zoomPositionBuilder);
        } else {
            zoom(zoomPositionBuilder);
        }
    }

    @Override
    public float getZoomLevel() {
        // 0 stands for no zoom while there is no view.
        return mapView != null ? mapView.getZoomLevel() : 0;
    }

    /**
     * Convert pixels to {@link GeoPoint}
     *
     * @param x x coordinate in pixels
     * @param y y coordinate in pixels
     * @return GeoPoint
     */
    @Override
    public GeoPoint fromPixels(float x, float y) {
        // Needs a created view; it is used without a null check.
        return mapView.getProjection().fromPixels(x, y);
    }

    /**
     * Convert GeoPoint to pixels
     *
     * @param point source
     * @param recycle point passed on to the projection
     * @return Point
     */
    @Override
    public Point toPixels(GeoPoint point, Point recycle) {
        return mapView.getProjection().toPixels(point, recycle);
    }

    /**
     * Padding is applied as margins on the map view's FrameLayout.LayoutParams, so the parent has
     * to supply that params type. The callback fires only when the margins were actually applied,
     * not while the view is missing.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // store padding parameters
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;

        if (mapView == null) {
            return;
        }

        // set padding to viewport
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        mapView.setLayoutParams(params);

        if (mapCallback != null) {
            mapCallback.onMapPaddingChanged();
        }
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    @NonNull
    public List<Location> getAddedLocations() {
        // Only locations that came in through map data are returned, and they are read from each
        // MapData's current list rather than the stored copies. Locations added through addMarker
        // alone are not included, and a location in two MapData entries appears twice.
        List<Location> locations = new ArrayList<>();

        for (MapData mapData : mapDataLocations.keySet()) {
            for (LocationParams params : mapData.getLocations()) {
                locations.add(params.getLocation());
            }
        }
        return locations;
    }

    @Override
    public Fragment getMapFragment() {
        return this;
    }

    @Override
    public int getStatusCode() {
        // Always reports 0.
        return 0;
    }

    @Override
    public void bringToFront() {
        // nothing to do
    }

    @Override
    public void setIndoorEnabled(boolean b) {
        // nothing to do
    }

    /////////// internal special ///////////

    public void invalidate() {
        // Merges redraw requests. While one task is queued, further calls are ignored, so three
        // marker adds within 100 ms produce a single postInvalidate about 250 ms after the first.
        if (scheduledInvalidate == null && !scheduler.isShutdown()) {
            // post a delayed Invalidate
            scheduledInvalidate = scheduler.schedule(new InvalidateTask(), 250, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Once the map is ready the event is posted to the view's message queue and runs on the UI
     * thread. Until then only the newest event is kept, and initMap sends it again.
     */
    private void dispatchCameraEvent(@NonNull HaconCameraEvent cameraEvent) {
        if (mapView != null && mapReady) {
            mapView.post(new PendingCameraEvent(this, cameraEvent));
        } else {
            lastCameraEvent = cameraEvent;
        }
    }

    /**
     * Find the location for given overlay (wrapped in marker).
     * @param overlay Overlay to search
     * @return        location
     */
    private Location findLocationForOverlay(@NonNull Overlay overlay) {
        // Only built location markers are searched, in no fixed order, and the first marker whose
        // overlay is equal wins. Pending markers never match.
        for (DelayedHaconMapMarker mapMarker : locationMarkers.values()) {
            if (mapMarker.getOverlay() != null && mapMarker.getOverlay().equals(overlay) && mapMarker.getLocationParams() != null) {
                return mapMarker.getLocationParams().getLocation();
            }
        }
        return null;
    }

    /**
     * Find the matching journey for given overlay (wrapped in marker).
     * @param overlay Overlay to search
     * @return        matching journey
     */
    private MatchingJourney findJourneyForOverlay(@NonNull Overlay overlay) {
        for (DelayedHaconMapMarker mapMarker : journeyMarkers.values()) {
            if (mapMarker.getOverlay() != null && mapMarker.getOverlay().equals(overlay) && mapMarker.getJourneyParams() != null) {
                return mapMarker.getJourneyParams().getJourney();
            }
        }
        return null;
    }

    /**
     * Check if a location is provided with map data<br>
     * This is important to see if it needs only one map location callback or a double one (marker and journey).<br>
     * Locations bound to a journey do not do any further action if already placed on the map and added as map data.
     *
     * @param location location to search for
     * @return {@code true} if map data contains location
     */
    private boolean isInJourneyData(@NonNull Location location) {
        // Only journey and connection map data count, matched by locationKey. A match counts only
        // when its type is not TRAFFIC and the USE_MAP_FLYOUT_IN_DETAIL_MAP flag is off, so with
        // that flag on this method returns false for every location.
        String locationKey = locationKey(location);
        for (Map.Entry<MapData, List<LocationParams>> e : mapDataLocations.entrySet()) {
            if (e.getKey() instanceof JourneyMapData || e.getKey() instanceof ConnectionMapData) {
                for (LocationParams p : e.getValue()) {
                    if (locationKey.equals(locationKey(p.getLocation()))) {
                        // if it contains a traffic message or talnolorConfig is set, then it is a location to added on the map from FlyoutHandling
                        if (p.getType() != LocationParamsType.TRAFFIC && !TalnolorConfig.getInstance().getBool("USE_MAP_FLYOUT_IN_DETAIL_MAP", false)) {
                            return true;
                        }
                    }
                }
            }
        }

        // if no map data contains the location
        return false;
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        // Only stored; initMap reads it when it sets up the my-location overlay.
        myLocationEnabled = enabled;
    }

    /**
     * Runs from the first global layout. mapReady is set first, so the camera dispatches below are
     * posted rather than stored. Pending markers, journeys, lines and layers are then built and
     * moved to their built collections. The saved bundle is applied before lastCameraEvent, so the
     * stored event is posted last. Finally mode, tilt and rotation are set from the stored mode
     * and the configuration.
     */
    private void initMap() {
        if (mapView == null) {
            return;
        }

        mapReady = true;

        if (myLocationOverlay == null) {
            // The overlay object is reused if one exists, but it is added to the overlay manager
            // again on each run.
            myLocationOverlay = new MyLocationOverlay(getContext(), mapView);
        }
        if (myLocationEnabled) {
            myLocationOverlay.enableMyLocation();
        } else {
            myLocationOverlay.disableMyLocation();
        }

        mapView.getOverlayManager().add(myLocationOverlay);

        // locations while not initialized
        List<String> resetKeys = new LinkedList<>();
        for (Map.Entry<String, DelayedHaconMapMarker> entry : pendingLocationMarkers.entrySet()) {
            // build marker
            entry.getValue().buildMarker(context, mapView);

            // store built marker
            locationMarkers.put(entry.getKey(), entry.getValue());

            // Keys are collected and removed after the loop, because removing from the map while
            // iterating over its entry set would break the iteration.
            resetKeys.add(entry.getKey());
        }
        // delete entries from pending list
        for (String key : resetKeys) {
            pendingLocationMarkers.remove(key);
        }

        // journeys while not initialized
        resetKeys = new LinkedList<>();
        for (Map.Entry<String, DelayedHaconMapMarker> entry : pendingJourneyMarkers.entrySet()) {
            // build marker
            entry.getValue().buildMarker(context, mapView);

            // store built marker
            journeyMarkers.put(entry.getKey(), entry.getValue());

            resetKeys.add(entry.getKey());
        }
        // delete entries from pending list
        for (String key : resetKeys) {
            pendingJourneyMarkers.remove(key);
        }

        // polylines while not initialized
        List<MapLine> resetLine = new LinkedList<>();
        for (Map.Entry<MapLine, DelayedHaconMapPolyline> entry : pendingPolylines.entrySet()) {
            // build marker
            entry.getValue().buildMarker(context, mapView);

            // store built marker
            polylines.put(entry.getKey(), entry.getValue());

            resetLine.add(entry.getKey());
        }
        // delete entries from pending list
        for (MapLine line : resetLine) {
            pendingPolylines.remove(line);
        }

        // layers while not initialized
        List<TileUrlProvider> resetLayer = new LinkedList<>();
        for (TileUrlProvider layer : pendingLayers) {
            // A layer that already has an overlay is not built again, but it is still taken off
            // the pending list.
            if (!layerOverlays.containsKey(layer)) {
                TilesOverlay layerOverlay = createTilesOverlay(layer);

                // add project overlay to mapView
                mapView.getOverlayManager().add(layerOverlay);
                // add overlay to list
                layerOverlays.put(layer, layerOverlay);
                // set layer enabled
                layer.setEnabled(true);
            }
            resetLayer.add(layer);
        }
        // delete entries from pending list
        for (TileUrlProvider layer : resetLayer) {
            pendingLayers.remove(layer);
        }

        // restore camera position
        if (savedCameraParameters != null) {
            setCameraParameters(savedCameraParameters);
        }

        if (lastCameraEvent != null) {
            dispatchCameraEvent(lastCameraEvent);
        }

        // Reapplies a mode chosen before the view existed, such as EMPTY.
        setMapMode(mapMode);
        setTiltEnabled(mapConfiguration.isTiltEnabled());
        setRotationEnabled(mapConfiguration.isRotationEnabled());
    }

    class InvalidateTask implements Runnable {

        /**
         * Runs on the scheduler thread, which is why the non-UI-thread postInvalidate is used.
         * Clearing the field afterwards lets the next invalidate call queue a new task.
         */
        @Override
        public void run() {
            if (mapView != null) {
                mapView.postInvalidate();
            }

            scheduledInvalidate = null;
        }

    }

    class MarkerClickListener implements OnInfoWindowClickListener, OnMarkerClickListener {

        @Override
        public void onInfoWindowClick(Overlay overlay) {
            // Only built location markers map to an event; journey overlays produce no info window
            // callback.
            Location location = findLocationForOverlay(overlay);
            if (mapCallback != null && location != null) {
                mapCallback.onInfoWindowClicked(new LocationGeoEvent(location));
            }
        }

        /**
         * Returns false only after showing the info window for a location that belongs to journey
         * or connection data. Otherwise the location is reported, other overlays are hidden first,
         * and true is returned. The journey lookup runs even after a location was handled, and
         * nothing is reported without a callback.
         */
        @Override
        public boolean onMarkerClick(Overlay overlay) {
            Location location = findLocationForOverlay(overlay);

            if (mapCallback != null && location != null) {
                if (isInJourneyData(location)) {
                    // just show info window if location is inside a mapdata
                    mapView.getOverlayManager().showInfoWindow(mapView, overlay);
                    return false;
                } else {
                    // hide all overlays and click location
                    mapView.getOverlayManager().hideOldOverlays(mapView);
                    mapCallback.onLocationClicked(new LocationGeoEvent(location));
                }
            }

            MatchingJourney journey = findJourneyForOverlay(overlay);
            if (mapCallback != null && journey != null) {
                mapCallback.onJourneyClicked(new JourneyGeoEvent(journey));
            }
            return true;
        }

    }

    class MapTapListener implements OnMapClickListener, OnMapLongClickListener {

        @Override
        public void onMapClick(Location loc) {
            if (mapCallback != null) {
                // The tapped Location is reduced to its point before it is handed to the callback.
                mapCallback.onMapClicked(new GeoEvent(loc.getPoint()));
            }
        }

        @Override
        public void onMapLongClick(Location loc) {
            if (mapCallback != null) {
                mapCallback.onMapLongClicked(new GeoEvent(loc.getPoint()));
            }
        }

    }

    class CameraChangeListener implements OnCameraChangeListener {

        /**
         * The incoming bearing is negated, and the event is not stored in lastCameraEvent, so
         * getCameraParameters does not see it.
         */
        @Override
        public void onCameraChange(int x, int y, int z, float bearing) {
            // ignore camera changes with coordinates close to 0
            if (Math.abs(x) < 5 && Math.abs(y) < 5) {
                return;
            }
            HaconCameraEvent event = new HaconCameraEvent(
                    new GeoPoint(x, y),
                    new ZoomPositionBuilder()
                            .setZoom(z)
                            .setBearing(-bearing)
                            .setTilt(0F)
                            .setIsAnimated(false)
                            .setBounds(getVisibleBounds())
            );

            // notify listener
            if (mapCallback != null) {
                mapCallback.onCameraChange(event);
            }
        }

    }

    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // The listener removes itself, so initMap runs only once per listener. onCreateView
            // registers one only when it creates the view.
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            initMap();
        }

    }

}
