/*
 * Hosts a MapView as a Fragment and serves the MapComponent contract on top of it. Markers, shapes
 * and tile layers requested before the view is created are parked in "delayed" collections.
 * setUpMap moves them into the matching "added" collections once the first global layout of the
 * view fires; after view creation, new items go straight onto the map. Camera requests made before
 * the map is initialized are kept in cameraEvent and replayed by setUpMap. When setup finishes,
 * its completion callback sets mapLoaded and drains the runnables queued by runWhenMapIsLoaded.
 * The nested listeners turn view clicks, overlay touches and camera changes into MapEventCallback
 * events.
 */
package de.talnolor.haconmap.component;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.MapGeometry;
import de.talnolor.data.MatchingJourney;
import de.talnolor.haconmap.R;
import de.talnolor.haconmap.api.overlays.GeometryOverlay;
import de.talnolor.haconmap.api.overlays.LocationOverlay;
import de.talnolor.haconmap.api.overlays.MyLocationOverlay;
import de.talnolor.haconmap.api.overlays.Overlay;
import de.talnolor.haconmap.api.overlays.TileOverlay;
import de.talnolor.haconmap.api.provider.BaseTileProvider;
import de.talnolor.haconmap.api.provider.ModularTileProvider;
import de.talnolor.haconmap.api.provider.sources.ProviderTileSource;
import de.talnolor.haconmap.api.utils.LocationClickListener;
import de.talnolor.haconmap.api.utils.LocationLongClickListener;
import de.talnolor.haconmap.api.utils.MapChangeListener;
import de.talnolor.haconmap.api.utils.MapTransform;
import de.talnolor.haconmap.api.utils.OverlayTouchListener;
import de.talnolor.haconmap.events.HaconCameraEventBuilder;
import de.talnolor.haconmap.events.ReadyCameraEventBuilder;
import de.talnolor.haconmap.events.ZoomPositionCameraEvent;
import de.talnolor.haconmap.events.HaconCameraEventFromZoomBuilder;
import de.talnolor.haconmap.marker.AbstractMapMarker;
import de.talnolor.haconmap.marker.CircleMarkerWrapper;
import de.talnolor.haconmap.marker.CircleShapeComponent;
import de.talnolor.haconmap.marker.LineMarker;
import de.talnolor.haconmap.marker.LocationMarker;
import de.talnolor.haconmap.marker.MapShapeWrapperBase;
import de.talnolor.haconmap.marker.NearbyJourneyMarker;
import de.talnolor.haconmap.marker.OverlayMarker;
import de.talnolor.haconmap.marker.PointMarkerWrapper;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapCircle;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.maps.component.FloatOffsetAllocator;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.events.JourneyGeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.MapClickEvent;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.MapModeKt;
import de.talnolor.maps.utils.MapCoreUtilsKt;
import de.talnolor.maps.utils.MapProjection;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import kotlinx.coroutines.Job;

/**
 * Map component fragment backed by a {@link MapView}.
 */
public class HaconMapComponent extends Fragment implements MapComponent {
    /**
     * One-shot global-layout listener that completes map setup. It unregisters itself on the first
     * layout. The component is held weakly; if the component is gone or no longer added, that
     * layout passes without setup and without onMapReady.
     */
    public static class MapReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public final MapView mapView;
        /**
         * Not final so setMapCallback can swap the target after the listener has been registered
         * in onCreateView.
         */
        public MapEventCallback callback;
        public final WeakReference<HaconMapComponent> componentRef;

        public MapReadyListener(MapView mapView, MapEventCallback callback, HaconMapComponent component) {
            this.mapView = mapView;
            this.callback = callback;
            componentRef = new WeakReference<>(component);
        }

        public void setCallback(MapEventCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGlobalLayout() {
            // Removing the listener before anything else keeps setUpMap from running again on
            // every later layout pass.
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            HaconMapComponent component = componentRef.get();
            if (component != null && component.isAdded()) {
                component.setUpMap();
                // The callback current at layout time is the one notified, which may differ from
                // the one given to the constructor.
                MapEventCallback callback = this.callback;
                if (callback != null) {
                    callback.onMapReady();
                }
            }
        }
    }

    /**
     * Kept so onDestroyView can unregister it if no layout ever happened, and so setMapCallback
     * can forward a new callback to it.
     */
    private MapReadyListener mapReadyCallback;

    private MapMode mapMode;
    private MapView mapView;
    /**
     * Last non-empty camera snapshot from onPause; onResume and setUpMap reapply it only when no
     * cameraEvent is pending.
     */
    private Bundle cameraPosition;
    /**
     * Latest camera request that moveCamera could not run yet; a newer deferred request overwrites
     * it, and a completed move clears it.
     */
    private HaconCameraEventBuilder cameraEvent;

    /**
     * Set only by the completion callback built in setUpMap and reset in onDestroy; decides
     * whether runWhenMapIsLoaded posts or queues.
     */
    private boolean mapLoaded;
    /**
     * Set at the start of setUpMap and cleared on the main handler in onDestroy; while false,
     * moveCamera only stores the request.
     */
    private volatile boolean isMapInitialized;

    private MapTransform mapHelper;

    private boolean isTiltGestureEnabled = false;
    private boolean isRotationGestureEnabled = false;
    /**
     * Read only in onStart and setUpMap; changing it through setMyLocationEnabled does not start
     * or stop a running overlay by itself.
     */
    private boolean isMyLocationEnabled = true;
    /**
     * While true, moveCamera drops camera requests that arrive while the user is touching the map.
     */
    private boolean blockingCameraInteraction = true;

    /**
     * Remembered so setUpMap and the camera snapshot can reapply them; they are applied to the
     * view as layout margins.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean infoWindowEnabled;

    private GeoRect initialBoundingBox;
    private GeoRect maxBoundingBox;

    private MyLocationOverlay myLocationOverlay;

    private MapEventCallback callback;

    /**
     * Location markers are keyed by buildLocationID. Journey markers are keyed by product name
     * plus handle data, and shapes by the shape itself. Each kind has an added map for items on
     * the view and a delayed map for items waiting for it.
     */
    private final Map<String, AbstractMapMarker> addedMarkerMapLocations = new HashMap<>();
    private final Map<String, AbstractMapMarker> delayedMarkerMapLocations = new HashMap<>();
    private final Map<String, AbstractMapMarker> addedMarkerMapJourneys = new HashMap<>();
    private final Map<String, AbstractMapMarker> delayedMarkerMapJourneys = new HashMap<>();
    private final Map<MapShape, MapShapeWrapperBase> addedMapObjects = new HashMap<>();
    private final Map<MapShape, MapShapeWrapperBase> delayedMapObjects = new HashMap<>();

    /**
     * Copies of the params and shapes contributed per MapData, used by removeMapData and the
     * update methods to know what to take off again.
     */
    private final Map<MapData, List<LocationParams>> addedMapDataLocations = new HashMap<>();
    private final Map<MapData, List<MapShape>> addedMapDataLines = new HashMap<>();

    /**
     * Providers waiting for the view; addLayer checks contains before adding, so each provider
     * appears once.
     */
    private final List<TileUrlProvider> delayedTileOverlayMap = new LinkedList<>();
    private final Map<TileUrlProvider, TileOverlay> addedTileOverlayMap = new HashMap<>();
    private final Map<MapGeometry, GeometryOverlay> addedGeometryOverlays = new HashMap<>();

    /**
     * Guarded by synchronizing on the list itself, both when queueing and when draining in
     * setUpMap.
     */
    private final List<Runnable> mapLoadedRunnables = new ArrayList<>();
    private final Handler mapHandler = new Handler(Looper.getMainLooper());

    /**
     * Lines draw z-index offsets from zIndexTranslator and geometries from
     * geometriesZIndexTranslator, so each kind keeps its own offset pool.
     */
    private final FloatOffsetAllocator zIndexTranslator = new FloatOffsetAllocator(1000);
    private final FloatOffsetAllocator geometriesZIndexTranslator = new FloatOffsetAllocator(500);

    /**
     * The job of the camera move in flight, cancelled when a newer move starts.
     */
    private Job currentCameraJob;
    /**
     * Completion callback of the move in flight; a newer move chains it into its own callback so
     * it still runs after cancellation.
     */
    private Runnable currentCameraCallback;

    public HaconMapComponent() {
        // Every instance registers itself with the MemoryLeakFragmentCounter singleton on
        // construction.
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Forwards plain taps and long taps on the map as MapClickEvents at the tapped point; only the
     * long-tap event is built with the extra true flag.
     */
    public class MapClickListener implements LocationLongClickListener, LocationClickListener {
        @Override
        public void onLocationLongClick(Location location) {
            if (callback != null) {
                callback.onMapLongClicked(new MapClickEvent(location.requireGeoPoint(), true));
            }
        }

        @Override
        public void onLocationClick(Location location) {
            if (callback != null) {
                callback.onMapClicked(new MapClickEvent(location.requireGeoPoint()));
            }
        }
    }

    /**
     * Decides whether an overlay touch is consumed: returning true swallows it, and false is
     * returned only when a location belonging to a journey or connection in the added map data
     * gets selected.
     */
    public class MarkerClickListener implements OverlayTouchListener {
        @Override
        public boolean onOverlayTouch(Overlay overlay) {
            // Only markers already on the view are searched, so a touch on any other overlay
            // yields null and skips the location branch.
            LocationParams params = findLocationParamsToOverlay(overlay);
            if (params != null) {
                if (!params.getClickable()) {
                    // the event should not be passed to parent components
                    // this event is "swallowed" by the marker
                    return true;
                }
                Location loc = params.getLocation();
                if (callback != null && loc != null) {
                    // The location ID function is passed in so membership is tested with the same
                    // keys the marker maps use; a matching location is only selected, and
                    // onLocationClicked is not fired.
                    if (MapCoreUtilsKt.isLocationInJourneyOrConnection(addedMapDataLocations, loc,
                            location -> buildLocationID(location))) {
                        mapView.getOverlayManager().selectAsync(mapView, overlay);
                        return false;
                    }
                    // Any previous selection is cleared before notifying, and the touched overlay
                    // is selected again only when info windows are enabled.
                    mapView.getOverlayManager().deselectAll(mapView);
                    callback.onLocationClicked(new LocationGeoEvent(loc, params));
                    if (infoWindowEnabled) {
                        mapView.getOverlayManager().selectAsync(mapView, overlay);
                    }
                }
            }
            // Checked independently of the location branch, so a journey marker touch reports
            // onJourneyClicked and the touch is consumed.
            MatchingJourney matchingJourney = findJourneyToOverlay(overlay);
            if (callback != null && matchingJourney != null) {
                callback.onJourneyClicked(new JourneyGeoEvent(matchingJourney));
            }
            return true;
        }
    }

    /**
     * Reports camera changes as ZoomPositionCameraEvents, after a plausibility filter on the spans
     * and the visible rect.
     */
    public class CameraChangeListener implements MapChangeListener {
        @Override
        public void onMapPositionChanged(int latitudeSpan, int longitudeSpan, int zoom, float rotation, boolean fromUser) {

            Rect screendim = mapView.getVisibleRect(null);
            // A rect whose left equals minus its right is treated as unusable; an all-zero rect,
            // where 0 equals -0, fails this test.
            boolean valid = screendim != null && screendim.left != -screendim.right && screendim.top != -screendim.bottom;

            // only accept change if span is "plausible" && screen dimension could be acquired
            if ((Math.abs(latitudeSpan) < 5 && Math.abs(longitudeSpan) < 5) || !valid)
                return;

            // The view's rotation is negated to become the bearing, tilt is always 0, and the
            // bounds come from getBounds, which may be null.
            ZoomPositionBuilder builder = new ZoomPositionBuilder()
                    .setZoomValue((float) zoom)
                    .setBearingValue(-rotation)
                    .setTiltValue(0.0f)
                    .setIsAnimated(false)
                    .setBoundsValue(getBounds())
                    .setUserInteractionValue(fromUser);
            ZoomPositionCameraEvent cameraEvent = new ZoomPositionCameraEvent(builder);
            if (callback != null) {
                callback.onCameraChange(cameraEvent);
            }
        }
    }

    /**
     * Before the view exists, the provider is queued once for setUpMap. Afterwards, one overlay is
     * built per provider and the provider is enabled. A provider already queued or shown is
     * ignored.
     */
    @Override
    public void addLayer(TileUrlProvider provider) {
        if (mapView == null && !delayedTileOverlayMap.contains(provider)) {
            delayedTileOverlayMap.add(provider);
        } else if (mapView != null && !addedTileOverlayMap.containsKey(provider)) {
            TileOverlay overlay = createTilesOverlay(provider);
            mapView.getOverlayManager().add(overlay);

            addedTileOverlayMap.put(provider, overlay);
            provider.setEnabled(true);
            invalidate();
        }
    }

    /**
     * Each location goes through addMarker, so a location that is already shown reuses its marker
     * and gains a hit, and is then flagged as belonging to map data.
     */
    @Override
    public void addMapData(final MapData data) {
        // The list is copied, so later removal works on exactly the params added here even if the
        // MapData's own list changes.
        final List<LocationParams> added = new LinkedList<>(data.getLocations());
        MapMarker marker;
        for (LocationParams params : added) {
            marker = addMarker(params);
            marker.setInMapData(true);
        }
        addedMapDataLocations.put(data, added);

        List<MapShape> addedShapes = new LinkedList<>(data.getMapShapes());
        for (MapShape shape : addedShapes) {
            addShape(shape);
        }

        // An entry is stored only when there are shapes; hasMapData still sees the data through
        // addedMapDataLocations.
        if (addedShapes.size() > 0)
            addedMapDataLines.put(data, addedShapes);
    }

    /**
     * Has no delayed path: it throws IllegalStateException before onCreateView has built the view.
     */
    @Override
    public void addMapGeometry(MapGeometry geometry) {
        if (mapView == null) {
            throw new IllegalStateException("Map is not ready");
        }

        GeometryOverlay geometryOverlay = new GeometryOverlay(geometry);
        Integer geometryZIndex = geometry.getZIndex();
        // A missing z-index counts as 0 when asking the geometry allocator for an offset.
        geometryOverlay.setZIndex(geometriesZIndexTranslator.nextOffset(geometryZIndex != null ? geometryZIndex : 0));
        addedGeometryOverlays.put(geometry, geometryOverlay);
        mapView.getOverlayManager().add(geometryOverlay);
    }

    /**
     * Markers are deduplicated by location ID across both the added and delayed maps. A repeat
     * request increments the hit count, merges its params into the existing marker and returns
     * that same marker.
     */
    @Override
    public MapMarker addMarker(LocationParams params) {
        String locationID = buildLocationID(params.getLocation());

        Bitmap bitmap = null;

        AbstractMapMarker m = addedMarkerMapLocations.get(locationID);
        if (m != null) {
            m.addHitCount();
            addMoreLocationParams(params, m);
            return m;
        }

        m = delayedMarkerMapLocations.get(locationID);
        if (m != null) {
            m.addHitCount();
            addMoreLocationParams(params, m);
            return m;
        }

        // An explicit bitmap wins over a resource, and resource 0 means none; the bitmap may stay
        // null when neither is given or the resource cannot be loaded.
        if (params.getBitmap() != null) {
            bitmap = params.getBitmap();
        } else if (params.getResource() != 0) {
            bitmap = GraphicUtils.getBitmapOrNull(requireContext(), params.getResource());
        }

        AbstractMapMarker result = new LocationMarker(params, bitmap, this);
        result.setAnchor(params.getAnchor().x, params.getAnchor().y);

        if (mapView == null) {
            delayedMarkerMapLocations.put(locationID, result);
        } else {
            result.addOverlay(requireContext(), mapView);
            addedMarkerMapLocations.put(locationID, result);
            invalidate();
        }

        return result;
    }

    /**
     * Only MapLine and MapCircle produce wrappers; any other shape type is silently not added. A
     * shape already present in either map is ignored.
     */
    @Override
    public void addShape(MapShape shape) {
        if (addedMapObjects.containsKey(shape) || delayedMapObjects.containsKey(shape))
            return;

        // Only lines take a z-index offset from the allocator, inside makeMapLine; circles are
        // wrapped without one.
        MapShapeWrapperBase result = null;
        if (shape instanceof MapLine)
            result = makeMapLine((MapLine) shape);

        if (shape instanceof MapCircle)
            result = makeMapCircle((MapCircle) shape);

        if (result != null) {
            if (mapView == null) {
                delayedMapObjects.put(shape, result);
            } else {
                result.build(requireContext(), mapView);
                addedMapObjects.put(shape, result);
                invalidate();
            }
        }
    }

    /**
     * Takes everything off the map in stages. The location overlay is stopped, then markers are
     * invalidated and their overlays removed, followed by shapes, tile layers and geometries. The
     * collections are emptied at the end whatever hit counts or map-data flags the markers still
     * have.
     */
    @Override
    public void clear() {
        if (myLocationOverlay != null) {
            myLocationOverlay.stop();
            if (mapView != null) {
                mapView.getOverlayManager().remove(myLocationOverlay);
            }
        }

        for (OverlayMarker marker : delayedMarkerMapLocations.values()) {
            marker.markInvalid();
        }

        // The delayed markers form the first part of the working copy; the added ones are merged
        // in below, so one loop can call removeMarker for both.
        Map<String, AbstractMapMarker> markersToRemove = new HashMap<>(delayedMarkerMapLocations);

        for (Map.Entry<String, AbstractMapMarker> entry : addedMarkerMapLocations.entrySet()) {
            entry.getValue().markInvalid();
            if (mapView != null) {
                mapView.getOverlayManager().remove(entry.getValue().getOverlay());
            }
            markersToRemove.put(entry.getKey(), entry.getValue());
        }

        // Iterates the copy because removeMarker removes entries from the live marker maps.
        for (Map.Entry<String, AbstractMapMarker> entry : markersToRemove.entrySet()) {
            removeMarker(entry.getValue().getLocationParams().getLocation());
        }

        // The same map is reused as the working copy for journey markers.
        markersToRemove.clear();

        for (OverlayMarker marker : delayedMarkerMapJourneys.values()) {
            marker.markInvalid();
        }

        for (Map.Entry<String, AbstractMapMarker> entry : addedMarkerMapJourneys.entrySet()) {
            entry.getValue().markInvalid();
            if (mapView != null) {
                mapView.getOverlayManager().remove(entry.getValue().getOverlay());
            }
            markersToRemove.put(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, AbstractMapMarker> entry : markersToRemove.entrySet()) {
            // Journey markers go through the journey overload, which removes by product-and-handle
            // key without any hit counting.
            removeMarker(entry.getValue().getJourneyParams().getJourney());
        }

        // invalidate all elements
        for (MapShapeWrapperBase shape : delayedMapObjects.values()) {
            shape.markInvalid();
        }

        // list instead of map
        List<MapShape> addedMapObjList = new ArrayList<>(addedMapObjects.keySet());
        // Shape keys were snapshotted above because removeShape deletes from addedMapObjects; here
        // overlays are only detached and marked invalid, without touching the map.
        for (Map.Entry<MapShape, MapShapeWrapperBase> entry : addedMapObjects.entrySet()) {
            if (mapView != null) {
                mapView.getOverlayManager().remove(entry.getValue().getOverlay());
            }
            entry.getValue().markInvalid();
        }

        // now clear everything
        for (MapShape shape : addedMapObjList) {
            removeShape(shape);
        }

        // Queued and shown providers are collected into one copy because removeLayer mutates both
        // collections.
        ArrayList<TileUrlProvider> providers = new ArrayList<>(delayedTileOverlayMap);
        providers.addAll(addedTileOverlayMap.keySet());
        for (TileUrlProvider p : providers) {
            removeLayer(p);
        }

        addedMarkerMapLocations.clear();
        delayedMarkerMapLocations.clear();
        addedMarkerMapJourneys.clear();
        delayedMarkerMapJourneys.clear();

        delayedMapObjects.clear();
        addedMapObjects.clear();

        delayedTileOverlayMap.clear();
        addedTileOverlayMap.clear();
        // Geometry overlays are removed from the view only when it exists, but the map is cleared
        // in either case.
        if (mapView != null) {
            for (GeometryOverlay geometryOverlay : addedGeometryOverlays.values()) {
                mapView.getOverlayManager().remove(geometryOverlay);
            }
        }
        addedGeometryOverlays.clear();
    }

    /**
     * Applies initial configs on this map component instance.
     * WARNING: Overwrites existing arguments and could break things up.
     */
    @Override
    public void configure(MapConfiguration configuration) {
        // The new bundle replaces any earlier arguments. onCreate reads these two flags through
        // requireArguments, which throws when the fragment has no arguments at all.
        Bundle arguments = new Bundle();
        arguments.putBoolean("de.talnolor.android.arguments.ROTATION_ENABLED", configuration.isRotationEnabled());
        arguments.putBoolean("de.talnolor.android.arguments.TILT_ENABLED", configuration.isTiltEnabled());
        setArguments(arguments);
    }

    /**
     * Requires the view to exist; the projection does the conversion.
     */
    @Override
    public GeoPoint fromPixels(float x, float y) {
        return mapView.getProjection().fromPixels(x, y);
    }

    /**
     * Reads each MapData's current location list, not the stored copy. LABELED entries are
     * skipped, and a location present in several MapData appears once per data.
     */
    @Override
    public List<Location> getAddedLocations() {
        List<Location> locations = new ArrayList<>();
        for (MapData data : addedMapDataLocations.keySet()) {
            List<LocationParams> params = data.getLocations();
            for (LocationParams param : params) {
                if (param.getType() == LocationParamsType.LABELED) {
                    continue;
                }
                locations.add(param.getLocation());
            }
        }
        return locations;
    }

    @Override
    public GeoPoint getCenter() {
        if (mapView != null) {
            return mapView.getCenter();
        }
        return null;
    }

    @Override
    public Fragment getMapFragment() {
        return this;
    }

    @Override
    public MapMode getMapMode() {
        return mapMode;
    }

    @Override
    public GeoRect getMaxBoundingBox() {
        return maxBoundingBox;
    }

    /**
     * Returns 0 when no view exists.
     */
    @Override
    public float getZoomLevel() {
        if (mapView != null)
            return mapView.getZoomLevel2();
        else
            return 0;
    }

    /**
     * True when the marker is a value in either journey map, shown or delayed.
     */
    @Override
    public boolean hasJourneyMarker(MapMarker marker) {
        return addedMarkerMapJourneys.containsValue(marker) || delayedMarkerMapJourneys.containsValue(marker);
    }

    @Override
    public boolean hasMapData(MapData mapData) {
        return addedMapDataLines.containsKey(mapData) || addedMapDataLocations.containsKey(mapData);
    }

    /**
     * Redraw requests are skipped while the view is detached from the window.
     */
    public void invalidate() {
        if (mapView != null && mapView.isAttachedToWindow()) {
            mapView.requestRedraw();
        }
    }

    @Override
    public boolean isBlockingCameraInteraction() {
        return blockingCameraInteraction;
    }

    @Override
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    @Override
    public boolean isRotationEnabled() {
        return isRotationGestureEnabled;
    }

    @Override
    public boolean isTiltEnabled() {
        return isTiltGestureEnabled;
    }

    /**
     * Missing flags read as false, and requireArguments throws when no arguments were set, for
     * example through configure.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTiltGestureEnabled = requireArguments().getBoolean("de.talnolor.android.arguments.TILT_ENABLED");
        isRotationGestureEnabled = requireArguments().getBoolean("de.talnolor.android.arguments.ROTATION_ENABLED");
    }

    /**
     * The view is created only once per fragment and returned again on later view recreations;
     * onDestroyView detaches it from its parent so it can be re-added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mapView == null) {
            mapView = new MapView(requireContext());
            // The ready listener captures the callback set at this point; setMapCallback later
            // updates it through mapReadyCallback.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(mapReadyCallback = new MapReadyListener(mapView, this.callback, this));
            mapHelper = mapView.getMapController();
            mapView.setOnCameraChangeListener(new CameraChangeListener());
            MapClickListener clickListener = new MapClickListener();
            mapView.setOnMapClickListener(clickListener);
            mapView.setOnMapLongClickListener(clickListener);
            mapView.setOnMarkerClickListener(new MarkerClickListener());
            mapView.setOnGeometryClickListener(this::onGeometryClick);
        }
        return mapView;
    }

    @Override
    public void onDestroy() {
        // clear runs on the calling thread first; the remaining teardown runs on the main handler,
        // and the call blocks until it finishes.
        clear();
        AppUtils.postOnHandlerAndWait(mapHandler, () -> {
            mapLoadedRunnables.clear();
            // Dropping handler messages discards runnables posted by runWhenMapIsLoaded that have
            // not run yet.
            mapHandler.removeCallbacksAndMessages(null);
            mapLoaded = false;
            if (mapView != null) {
                mapView.setOnCameraChangeListener(null);
            }
            // Once mapView is null, camera completions and the add methods take their no-view
            // paths.
            mapView = null;
            super.onDestroy();
            isMapInitialized = false;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here covers a view that was never laid out, where the listener is still
        // attached.
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(mapReadyCallback);

        if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
    }

    /**
     * Assumes a callback has been set; the touched overlay's geometry is reported.
     */
    public void onGeometryClick(GeometryOverlay geometryOverlay) {
        callback.onMapGeometryClicked(geometryOverlay.getGeometry());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Store camera position in order to restore it later
        Bundle camPos = getCameraParameters();
        if (!camPos.isEmpty()) {
            cameraPosition = camPos;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending camera request takes priority over the saved snapshot.
        if (cameraPosition != null && cameraEvent == null) {
            setCameraParameters(cameraPosition, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The location overlay exists only after setUpMap, and it is restarted only when
        // my-location is enabled.
        if (myLocationOverlay != null && isMyLocationEnabled) {
            myLocationOverlay.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (myLocationOverlay != null) {
            myLocationOverlay.stop();
        }
    }

    /**
     * Takes the provider out of the queue and, if shown, detaches its overlay and disables the
     * provider. An unknown provider changes nothing.
     */
    @Override
    public void removeLayer(TileUrlProvider provider) {
        delayedTileOverlayMap.remove(provider);
        if (addedTileOverlayMap.containsKey(provider)) {
            TileOverlay removedOverlay = addedTileOverlayMap.get(provider);
            if (mapView != null) {
                mapView.getOverlayManager().remove(removedOverlay);
            }
            addedTileOverlayMap.remove(provider);
            provider.setEnabled(false);
            invalidate();
            // onRemoved runs on a new background thread, after the overlay has already left the
            // view and the map.
            new Thread(() -> {
                if (removedOverlay != null) {
                    removedOverlay.onRemoved();
                }
            }).start();
        }
    }

    /**
     * Passes the exact params stored for this data, so each marker can drop them and lose its
     * map-data flag before deciding whether to go.
     */
    @Override
    public void removeMapData(MapData mapData) {
        final List<LocationParams> removed = addedMapDataLocations.get(mapData);
        if (removed != null) {
            for (LocationParams params : removed) {
                removeMarker(params.getLocation(), true, params);
            }
            addedMapDataLocations.remove(mapData);
        }

        final List<MapShape> removedShapes = addedMapDataLines.get(mapData);
        if (removedShapes != null) {
            for (MapShape shape : removedShapes) {
                removeShape(shape);
            }
            addedMapDataLines.remove(mapData);
        }
    }

    /**
     * An unknown geometry is ignored.
     */
    @Override
    public void removeMapGeometry(MapGeometry mapGeometry) {
        GeometryOverlay geometryOverlay = addedGeometryOverlays.remove(mapGeometry);
        if (geometryOverlay != null) {
            mapView.getOverlayManager().remove(geometryOverlay);
        }
    }

    /**
     * Public removal leaves the map-data flag alone. A location that was also added through
     * addMapData keeps its marker, because isInMapData stays true.
     */
    @Override
    public void removeMarker(Location location) {
        removeMarker(location, false, null);
    }

    /**
     * Delayed and added markers stay while they are selected, still belong to map data, or still
     * have a positive hit count.
     */
    private void removeMarker(Location location, boolean removeFromMapData, LocationParams removeParams) {
        String locID = buildLocationID(location);
        AbstractMapMarker marker = delayedMarkerMapLocations.get(locID);
        if (marker != null) {
            if (removeFromMapData) {
                marker.setInMapData(false);
            }

            marker.removeHitCount();
            removeMoreLocationParams(removeParams, marker);

            if (!marker.isSelected() && !marker.isInMapData() && marker.getHitCount() <= 0) {
                if (marker.getOverlay() != null) {
                    mapView.getOverlayManager().remove(marker.getOverlay());
                }
                delayedMarkerMapLocations.remove(locID);
            }
        }

        marker = addedMarkerMapLocations.get(locID);
        if (marker != null) {
            // all cases
            if (removeFromMapData) {
                marker.setInMapData(false);
            }

            marker.removeHitCount();
            removeMoreLocationParams(removeParams, marker);

            if (!marker.isSelected() && !marker.isInMapData() && marker.getHitCount() <= 0) {
                Overlay overlay = marker.getOverlay();
                if (overlay != null) {
                    mapView.getOverlayManager().remove(overlay);
                }
                addedMarkerMapLocations.remove(locID);
            }

            invalidate();
        }
    }

    @Override
    public void removeMarker(MatchingJourney journey) {
        // Same key scheme as the journey addMarker overload. Removal is unconditional, and a
        // redraw is requested only when a shown marker went away.
        String journeyKey = journey.getJourney().getProduct().getName() + journey.getJourney().getHandle().getData();
        removeMarkerFromMarkerMap(journeyKey, delayedMarkerMapJourneys);
        if (removeMarkerFromMarkerMap(journeyKey, addedMarkerMapJourneys)) {
            invalidate();
        }
    }

    /**
     * Both maps are tried; only a removal from the shown shapes triggers a redraw.
     */
    @Override
    public void removeShape(MapShape shape) {
        removeShapeFromDelayedMap(shape, delayedMapObjects);
        if (removeShapeFromDelayedMap(shape, addedMapObjects)) {
            invalidate();
        }
    }

    /**
     * Rotation is reset before the center check, so a missing center still leaves the map
     * unrotated. Otherwise an animated move to the current center at the current zoom with bearing
     * 0 is requested.
     */
    @Override
    public void resetViewport() {
        mapHelper.resetRotation();
        GeoPoint center = mapView.getCenter();
        if (center == null) {
            return;
        }

        ZoomPositionCameraEvent cameraEvent = new ZoomPositionCameraEvent(
                new ZoomPositionBuilder()
                        .setBoundsValue(center)
                        .setZoomValue((float) mapView.getZoomLevel2())
                        .setBearingValue(0f)
                        .setTiltValue(0.0f)
                        .setIsAnimated(true)
        );
        moveCamera(cameraEvent);
    }

    /**
     * Once the map is loaded, runnables are posted to the main handler rather than run inline.
     * Before that, they are queued and drained in insertion order by setUpMap's completion
     * callback.
     */
    @Override
    public void runWhenMapIsLoaded(Runnable runnable) {
        synchronized (mapLoadedRunnables) {
            if (mapLoaded) {
                mapHandler.post(runnable);
            } else {
                mapLoadedRunnables.add(runnable);
            }
        }
    }

    @Override
    public void setAlternateMyLocationIcon(int drawableRes, int backgroundRes) {
    }

    /**
     * Requires the location overlay, which setUpMap creates.
     */
    @Override
    public void setBearingUpdateMode(BearingUpdateMode bearingUpdateMode) {
        myLocationOverlay.onBearingModeChanged(bearingUpdateMode);
    }

    @Override
    public void setBlockingCameraInteraction(boolean blockingCameraInteraction) {
        this.blockingCameraInteraction = blockingCameraInteraction;
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
    }

    @Override
    public void setInitialBoundingBox(GeoRect rect) {
        initialBoundingBox = rect;
    }

    /**
     * Forwarding to the ready listener makes onMapReady reach the newest callback, even when it is
     * set after onCreateView.
     */
    @Override
    public void setMapCallback(MapEventCallback callback) {
        this.callback = callback;
        if (this.mapReadyCallback != null) {
            mapReadyCallback.setCallback(callback);
        }
    }

    /**
     * The mode is stored even without a view, and setUpMap applies it again. A null mode leaves
     * the base layer untouched.
     */
    @Override
    public void setMapMode(MapMode mode) {
        mapMode = mode;
        if (mapView != null && mode != null) {
            // an empty map type hides the base map tiles
            mapView.getOverlayManager().getBase().setEnabled(mode.getMapType() != de.talnolor.maps.MapMode.EMPTY);
            mapView.postInvalidate();
        }
    }

    /**
     * The bounds check is deferred until the map is loaded.
     */
    @Override
    public void setMaxBoundingBox(GeoRect geoRect) {
        maxBoundingBox = geoRect;
        runWhenMapIsLoaded(this::adjustBounds);
    }

    /**
     * Applied once when the map is loaded. Only a current zoom above the limit is lowered, and
     * non-positive limits are ignored. For example, a limit of 15.7 at zoom 17 calls zoomTo(15)
     * after truncation; the limit itself is not stored.
     */
    @Override
    public void setMaxZoomLevel(final float maxZoom) {
        runWhenMapIsLoaded(() -> {
            if (mapView != null && maxZoom > 0 && maxZoom < mapView.getZoomLevel2()) {
                mapView.zoomTo((int) maxZoom);
            }
        });
    }

    /**
     * Applied once when the map is loaded: a current zoom below the minimum is raised. For
     * example, a minimum of 12.5 at zoom 10 calls zoomTo(12), since the value is truncated to int.
     */
    @Override
    public void setMinZoomLevel(final float minZoom) {
        runWhenMapIsLoaded(() -> {
            if (mapView != null && minZoom > mapView.getZoomLevel2()) {
                mapView.zoomTo((int) minZoom);
            }
        });
    }

    @Override
    public void setMyLocationEnabled(boolean myLocationEnabled) {
        this.isMyLocationEnabled = myLocationEnabled;
    }

    /**
     * Values are stored first so they survive until setUpMap; with a view, they become margins on
     * its FrameLayout.LayoutParams.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;

        if (mapView == null)
            return;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        mapView.setLayoutParams(params);
    }

    @Override
    public void setRotationEnabled(boolean rotation) {
        isRotationGestureEnabled = rotation;

        if (mapView != null) {
            mapView.setRotationEnabled(rotation);
        }
    }

    /**
     * Ignores its argument; isTiltEnabled therefore reports false after any call.
     */
    @Override
    public void setTiltEnabled(boolean tilt) {
        // tilt is not supported, the flag always stays disabled
        isTiltGestureEnabled = false;
    }

    /**
     * The projection writes into or returns a point, as its own contract defines for reuse.
     */
    @Override
    public Point toPixels(GeoPoint geoPoint, Point reuse) {
        return mapView.getProjection().toPixels(geoPoint, reuse);
    }

    /**
     * Detaches and reattaches the existing overlay in place on the calling thread. Providers that
     * are not shown, including queued ones, are ignored.
     */
    @Override
    public void updateLayer(TileUrlProvider provider) {
        if (addedTileOverlayMap.containsKey(provider)) {
            TileOverlay removedOverlay = addedTileOverlayMap.get(provider);
            if (removedOverlay != null) {
                removedOverlay.onRemoved();
                removedOverlay.onAttach(null);
            }
            invalidate();
        }
    }

    /**
     * The max bounding box goes along with the builder, and the move runs without a completion
     * callback.
     */
    @Override
    public void zoom(ZoomPositionBuilder builder) {
        HaconCameraEventFromZoomBuilder cameraEventBuilder = new HaconCameraEventFromZoomBuilder(builder, maxBoundingBox);
        moveCamera(cameraEventBuilder, null);
    }

    /**
     * Extra params are merged only into LocationMarkers; any exception, including a failed cast
     * for another marker type, is swallowed.
     */
    private void addMoreLocationParams(LocationParams locationParams, AbstractMapMarker marker) {
        if (locationParams != null) {
            try {
                LocationMarker m = (LocationMarker) marker;
                m.addParams(requireContext(), locationParams);
            } catch (Exception e) {
            }
        }
    }

    /*
        this method makes sure the camera of the mapView shows the maxboundingbox at most
     */
    private void adjustBounds() {
        // Without a view there is no center to check.
        if (mapView == null) {
            return;
        }
        GeoPoint center = mapView.getCenter();
        if (GeoUtils.isPointInRect(center, maxBoundingBox)) {
            return;
        }

        // The initial box is preferred as the fallback target; the max box is used only when no
        // initial box was set.
        GeoRect rect = initialBoundingBox == null ? maxBoundingBox : initialBoundingBox;

        zoom(
                new ZoomPositionBuilder()
                        .setBoundsValue(rect.toArray())
                        .setIsAnimated(true)
                        .setPadding(0)

        );
    }

    /**
     * The location's key is used, or its name when there is no key, followed by the Location
     * class's canonical name. When both are null, string concatenation yields "null" plus the
     * class name.
     */
    private String buildLocationID(Location location) {
        String id = location.createKey();
        if (id == null) {
            id = location.getName();
        }
        return id + Location.class.getCanonicalName();
    }

    /**
     * The tile source's zoom range is the overlap of the view's and the provider's ranges; a view
     * range of 2..20 and a provider range of 5..18 give 5..18.
     */
    private TileOverlay createTilesOverlay(TileUrlProvider provider) {
        final ProviderTileSource tileSource = new ProviderTileSource(
                requireContext(),
                provider,
                Math.max(mapView.getMinZoom(), provider.getMinZoomlevel()),
                Math.min(mapView.getMaxZoom(), provider.getMaxZoomlevel())
        );
        final BaseTileProvider tileProvider = new ModularTileProvider(requireContext(), tileSource, mapView);

        // Filesystem and zip storage are used only for providers that are not online-only;
        // download is always active.
        if (!provider.isOnlyOnline()) {
            tileProvider.activateModule(BaseTileProvider.StorageType.FILESYSTEM);
            tileProvider.activateModule(BaseTileProvider.StorageType.ZIPFILE);
        }
        tileProvider.activateModule(BaseTileProvider.StorageType.DOWNLOAD);

        TileOverlay overlay = new TileOverlay(tileProvider, mapHelper);
        // The overlay is attached before it is returned, and updateLayer repeats this
        // detach-and-attach pair.
        overlay.onAttach(null);
        return overlay;
    }

    /**
     * Returns true when the key was present and its marker removed.
     */
    private boolean removeMarkerFromMarkerMap(String key, Map<String, AbstractMapMarker> map) {
        AbstractMapMarker marker = map.get(key);
        if (marker != null) {
            Overlay markerOverlay = marker.getOverlay();
            if (markerOverlay != null) {
                mapView.getOverlayManager().remove(markerOverlay);
            }
            map.remove(key);
            return true;
        }
        return false;
    }

    private void removeMoreLocationParams(LocationParams locationParams, AbstractMapMarker marker) {
        if (locationParams != null) {
            try {
                LocationMarker m = (LocationMarker) marker;
                m.removeParams(requireContext(), locationParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Used for both the delayed and the added shape maps. It detaches any overlay, releases the
     * wrapper's z-index back to the line allocator and reports whether the shape was there.
     */
    private boolean removeShapeFromDelayedMap(MapShape shape, Map<MapShape, MapShapeWrapperBase> map) {
        MapShapeWrapperBase markerToRemove = map.get(shape);
        if (markerToRemove != null) {
            if (markerToRemove.getOverlay() != null && mapView != null) {
                mapView.getOverlayManager().remove(markerToRemove.getOverlay());
            }
            zIndexTranslator.release(markerToRemove.getMapObjectComponent().getZIndex());
            map.remove(shape);
            return true;
        }
        return false;
    }

    /**
     * An empty bundle means no usable snapshot; onPause relies on isEmpty to keep the previous
     * one.
     */
    private Bundle getCameraParameters() {
        Bundle bundle = new Bundle();
        if (mapView == null)
            return bundle;

        GeoPoint position = mapView.getCenter();
        if (position == null || mapHelper == null || mapMode == null) {
            return bundle;
        }

        bundle.putDouble("campos.latitude", position.getLatitude());
        bundle.putDouble("campos.longitude", position.getLongitude());
        bundle.putFloat("campos.zoom", mapView.getZoomLevel2());
        // The raw controller rotation is stored as the bearing, and tilt is always 0.
        bundle.putFloat("campos.bearing", mapHelper.getRotation());
        bundle.putFloat("campos.tilt", 0);
        bundle.putString("campos.type", MapModeKt.serializeMapMode(mapMode));
        bundle.putInt("padding.left", paddingLeft);
        bundle.putInt("padding.top", paddingTop);
        bundle.putInt("padding.right", paddingRight);
        bundle.putInt("padding.bottom", paddingBottom);
        return bundle;
    }

    /**
     * Projects the four view corners and takes their minimum and maximum. The result is the
     * axis-aligned box around a possibly rotated viewport, as [min lat/lon, max lat/lon]. It is
     * null without a view, when a corner cannot be projected, or on any exception.
     */
    private GeoPoint[] getBounds() {
        if (mapView == null)
            return null;
        try {
            MapProjection map = mapView.getProjection();
            GeoPoint p1 = map.fromPixels(0, 0);
            GeoPoint p2 = map.fromPixels(mapView.getWidth(), 0);
            GeoPoint p3 = map.fromPixels(mapView.getWidth(), mapView.getHeight());
            GeoPoint p4 = map.fromPixels(0, mapView.getHeight());

            if (p1 == null || p2 == null || p3 == null || p4 == null)
                return null;

            double latMin = Math.min(Math.min(Math.min(p1.getLatitude(), p2.getLatitude()), p3.getLatitude()), p4.getLatitude());
            double latMax = Math.max(Math.max(Math.max(p1.getLatitude(), p2.getLatitude()), p3.getLatitude()), p4.getLatitude());
            double lonMin = Math.min(Math.min(Math.min(p1.getLongitude(), p2.getLongitude()), p3.getLongitude()), p4.getLongitude());
            double lonMax = Math.max(Math.max(Math.max(p1.getLongitude(), p2.getLongitude()), p3.getLongitude()), p4.getLongitude());

            return new GeoPoint[]{
                    new GeoPoint(latMin, lonMin), new GeoPoint(latMax, lonMax)
            };
        } catch (Exception e) {
            return null;
        }
    }

    private MapShapeWrapperBase makeMapCircle(MapCircle mapCircle) {
        return new CircleMarkerWrapper(new CircleShapeComponent(mapCircle));
    }

    /**
     * Each line takes a fresh offset from the line allocator. Highlighted lines use the highlight
     * width dimension, and every line gets a fixed-width outline.
     */
    private MapShapeWrapperBase makeMapLine(final MapLine line) {
        float zIndex = zIndexTranslator.nextOffset(line.getZIndex());
        // For example, an offset of 3.0 puts the outline at 2.999, just below its line.
        float zIndexBackground = zIndex - 0.001f; // outline is drawn just below the line

        Resources r = requireContext().getResources();
        float width = r.getDimension(line.getHighlight() ? R.dimen.haf_map_route_highlight_width : R.dimen.haf_map_route_width);
        float backgroundWidth = r.getDimension(R.dimen.haf_map_route_background_width);

        LineMarker lineMarker = new LineMarker(line);
        lineMarker.setWidth(width);
        lineMarker.setOutlineWidth(backgroundWidth);
        lineMarker.setZIndex(zIndex);
        lineMarker.setOutlineZIndex(zIndexBackground);
        lineMarker.setVisible(true);
        lineMarker.setHasOutline(true);
        lineMarker.setStyle(line.getStyle());

        return new PointMarkerWrapper(lineMarker);
    }

    /**
     * Linear scan of shown journey markers only; a marker without journey params never matches.
     */
    private MatchingJourney findJourneyToOverlay(Overlay overlay) {
        for (AbstractMapMarker mapMarkerToLocation : addedMarkerMapJourneys.values()) {
            if (mapMarkerToLocation.getOverlay() != null && mapMarkerToLocation.getOverlay().equals(overlay) && mapMarkerToLocation.getJourneyParams() != null) {
                return mapMarkerToLocation.getJourneyParams().getJourney();
            }
        }
        return null;
    }

    /**
     * Linear scan of shown location markers; the first marker whose overlay equals the touched one
     * wins.
     */
    private LocationParams findLocationParamsToOverlay(Overlay overlay) {
        for (AbstractMapMarker markerOnMap : addedMarkerMapLocations.values()) {
            if (markerOnMap.getOverlay() != null && markerOnMap.getOverlay().equals(overlay)) {
                return markerOnMap.getLocationParams();
            }
        }
        return null;
    }

    /**
     * Each missing key falls back to the live value: the current center, or 0 when there is none,
     * and the current zoom and rotation. Padding falls back to 0.
     */
    private void setCameraParameters(Bundle bundle, Runnable callback) {
        if (bundle == null || mapView == null) {
            return;
        }

        GeoPoint center = mapView.getCenter();
        double latitude = bundle.getDouble("campos.latitude", center != null ? center.getLatitude() : 0);
        double longitude = bundle.getDouble("campos.longitude", center != null ? center.getLongitude() : 0);
        float zoom = bundle.getFloat("campos.zoom", mapView.getZoomLevel2());
        float bearing = bundle.getFloat("campos.bearing", mapHelper.getRotation());
        String type = bundle.getString("campos.type");

        int left = bundle.getInt("padding.left", 0);
        int top = bundle.getInt("padding.top", 0);
        int right = bundle.getInt("padding.right", 0);
        int bottom = bundle.getInt("padding.bottom", 0);

        // Padding is applied before the camera move is requested.
        setPadding(left, top, right, bottom);

        ZoomPositionBuilder builder = new ZoomPositionBuilder()
                .setBoundsValue(new GeoPoint(latitude, longitude))
                .setZoomValue(zoom)
                .setBearingValue(bearing)
                .setTiltValue(0.0f)
                .setIsAnimated(false);

        ZoomPositionCameraEvent cameraEvent = new ZoomPositionCameraEvent(builder);
        moveCamera(new ReadyCameraEventBuilder(cameraEvent), callback);

        // The map mode is restored after the move request, and only when the snapshot contains
        // one.
        if (type != null) {
            setMapMode(MapModeKt.deserializeMapMode(type));
        }
    }

    private void moveCamera(ZoomPositionCameraEvent cameraEvent) {
        moveCamera(new ReadyCameraEventBuilder(cameraEvent), null);
    }

    /**
     * Builds a camera move asynchronously, guarding against moves that cannot run yet or that
     * would fight the user's touch.
     */
    private void moveCamera(HaconCameraEventBuilder cameraEvent, Runnable callback) {
        // A deferred request keeps only the event; its callback is dropped, and setUpMap later
        // replays the event with its own completion callback.
        if (mapView == null || isMapInitialized == false || !isAdded() || mapView.isAnimating()) {
            this.cameraEvent = cameraEvent;
            return;
        }
        // A touch in progress drops the move while blocking is on, but the callback still runs so
        // callers waiting on it proceed.
        if (mapView.isTouching() && blockingCameraInteraction) {
            //change camera when user clicks on a map
            if (callback != null) {
                callback.run();
            }
            return;
        }

        Job job = currentCameraJob;
        if (job != null) {
            job.cancel(null);
        }
        // The callback of the cancelled move runs before the new one. For example, move A with
        // callback cA in flight and move B with cB: A is cancelled, and B's completion runs cA
        // then cB.
        final Runnable pendingCallback = currentCameraCallback;
        final Runnable moveCallback = pendingCallback == null ? callback : () -> {
            pendingCallback.run();
            if (callback != null) {
                callback.run();
            }
        };
        currentCameraCallback = moveCallback;
        currentCameraJob = cameraEvent.buildAsync_DO_NOT_USE_IN_KOTLIN(requireContext(), getViewLifecycleOwner(), e -> {
            // An event that yields no position leaves the camera as it is; the callback still runs.
            if (mapView != null && e != null) {
                e.attachToMap(mapView);
                int zoom = -1;
                // A negative or missing zoom keeps the current level, and a present bearing is
                // applied as a negated rotation without animation.
                if (e.getZoom() != null && e.getZoom() >= 0) {
                    zoom = e.getZoom().intValue();
                } else {
                    zoom = mapView.getZoomLevel2();
                }
                if (e.getBearing() != null) {
                    mapHelper.rotate(-e.getBearing(), false);
                }
                // Animated moves first jump to the target zoom and then animate the center.
                if (e.isAnimated()) {
                    mapView.zoomTo(zoom);
                    mapView.animateTo(e.getCenter(), zoom, e.getCallback());
                } else {
                    mapView.setCenterAndZoom(e.getCenter(), zoom);
                }
            }
            if (mapView != null) {
                // The slot is cleared only if no newer move has already chained this callback.
                if (currentCameraCallback == moveCallback) {
                    currentCameraCallback = null;
                }
                if (moveCallback != null) {
                    moveCallback.run();
                }
                // Completion work is skipped once onDestroy has nulled the view.
                this.cameraEvent = null;
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Runs on the first layout, through MapReadyListener.
     */
    private void setUpMap() {
        if (mapView == null)
            return;
        // Marking initialization first lets the camera calls below move the map instead of
        // deferring again.
        isMapInitialized = true;

        if (myLocationOverlay == null) {
            myLocationOverlay = new LocationOverlay(requireContext(), mapView);
        }
        if (isMyLocationEnabled) {
            myLocationOverlay.start();
        } else {
            myLocationOverlay.stop();
        }
        // The location overlay is added on every setup.
        mapView.getOverlayManager().add(myLocationOverlay);
        // Keys are collected and removed after the loop because the delayed map cannot be modified
        // while it is being iterated.
        List<String> oids = new LinkedList<>();
        for (Map.Entry<String, AbstractMapMarker> e : delayedMarkerMapLocations.entrySet()) {
            e.getValue().addOverlay(requireContext(), mapView);
            addedMarkerMapLocations.put(e.getKey(), e.getValue());
            oids.add(e.getKey());
        }
        for (String id : oids) {
            delayedMarkerMapLocations.remove(id);
        }
        oids = new LinkedList<>();
        for (Map.Entry<String, AbstractMapMarker> e : delayedMarkerMapJourneys.entrySet()) {
            e.getValue().addOverlay(requireContext(), mapView);
            addedMarkerMapJourneys.put(e.getKey(), e.getValue());
            oids.add(e.getKey());
        }
        for (String id : oids) {
            delayedMarkerMapJourneys.remove(id);
        }

        List<MapShape> objs = new LinkedList<>();
        for (Map.Entry<MapShape, MapShapeWrapperBase> e : delayedMapObjects.entrySet()) {
            e.getValue().build(requireContext(), mapView);
            addedMapObjects.put(e.getKey(), e.getValue());
            objs.add(e.getKey());
        }
        for (MapShape shape : objs) {
            delayedMapObjects.remove(shape);
        }

        List<TileUrlProvider> tileOverlays = new LinkedList<>();
        for (TileUrlProvider provider : delayedTileOverlayMap) {

            // A provider already shown is just dropped from the queue.
            if (!addedTileOverlayMap.containsKey(provider)) {
                final TileOverlay overlay = createTilesOverlay(provider);
                mapView.getOverlayManager().add(overlay);    //add to map
                addedTileOverlayMap.put(provider, overlay);
                provider.setEnabled(true);
            }
            tileOverlays.add(provider);
        }

        for (TileUrlProvider provider : tileOverlays) {
            delayedTileOverlayMap.remove(provider);
        }
        // Marks the map loaded and runs the queued runnables in order, each posted to the main
        // handler and waited for, before emptying the queue.
        Runnable callback = () -> {
            mapLoaded = true;
            synchronized (mapLoadedRunnables) {
                for (Runnable r : mapLoadedRunnables) {
                    AppUtils.postOnHandlerAndWait(mapHandler, r);
                }
                mapLoadedRunnables.clear();
            }
        };
        // Camera priority: the saved snapshot only when no request is pending, otherwise the
        // pending request; with neither, the map counts as loaded at once.
        if (cameraPosition != null && cameraEvent == null) {
            setCameraParameters(cameraPosition, callback);
        } else if (cameraEvent != null) {
            moveCamera(cameraEvent, callback);
        } else {
            callback.run();
        }
        // Settings stored while there was no view are pushed onto it now; tilt always ends
        // disabled.
        setMapMode(mapMode);
        setTiltEnabled(isTiltGestureEnabled);
        setRotationEnabled(isRotationGestureEnabled);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Journey markers are deduplicated by product name plus handle data, and an existing marker is
     * returned without hit counting.
     */
    @Override
    public MapMarker addMarker(NearbyJourneyParams nearbyJourneyParams) {
        MatchingJourney journey = nearbyJourneyParams.getJourney();
        String key = journey.getJourney().getProduct().getName() + journey.getJourney().getHandle().getData();
        if (addedMarkerMapJourneys.containsKey(key)) {
            return addedMarkerMapJourneys.get(key);
        } else if (delayedMarkerMapJourneys.containsKey(key)) {
            return delayedMarkerMapJourneys.get(key);
        } else {
            AbstractMapMarker result;
            Bitmap iconBitmap = null;
            // The icon is scaled to the live-map product icon dimension. When no icon can be
            // built, IllegalArgumentException is thrown.
            int size = requireContext().getResources().getDimensionPixelSize(R.dimen.haf_map_marker_livemap_product_icon_size);
            if (nearbyJourneyParams.getBitmap() != null) {
                iconBitmap = GraphicUtils.scale(nearbyJourneyParams.getBitmap(), size);
            } else if (nearbyJourneyParams.getResource() != 0) {
                iconBitmap = GraphicUtils.getScaledBitmapOrNull(requireContext(), nearbyJourneyParams.getResource(), size);
            }

            if (iconBitmap == null) {
                throw new IllegalArgumentException("NearbyJourneyParams must define an icon");
            }

            // The arrow is optional and used unscaled.
            Bitmap arrowBitmap = null;
            if (nearbyJourneyParams.getBitmapArrow() != null) {
                arrowBitmap = nearbyJourneyParams.getBitmapArrow();
            } else if (nearbyJourneyParams.getResourceArrow() != 0) {
                arrowBitmap = GraphicUtils.getBitmapOrNull(requireContext(), nearbyJourneyParams.getResourceArrow());
            }

            result = new NearbyJourneyMarker(nearbyJourneyParams, iconBitmap, arrowBitmap, this);
            // Journey markers are always anchored at their center.
            result.setAnchor(0.5f, 0.5f);

            if (mapView == null) {
                delayedMarkerMapJourneys.put(key, result);
            } else {
                result.addOverlay(requireContext(), mapView);
                addedMarkerMapJourneys.put(key, result);
                invalidate();
            }
            return result;
        }
    }

    @Override
    public int getStatusCode() {
        // The map draws itself and needs no services.
        return 0;
    }

    /**
     * Counts MapLine keys in both the shown and the delayed shape maps; circles are not counted.
     */
    @Override
    public int getNumMapLines() {
        int count = 0;
        for (MapShape shape : addedMapObjects.keySet()) {
            if (shape instanceof MapLine) {
                count++;
            }
        }
        for (MapShape shape : delayedMapObjects.keySet()) {
            if (shape instanceof MapLine) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void setInfoWindowEnabled(boolean enabled) {
        infoWindowEnabled = enabled;
    }

    @Override
    public boolean isInfoWindowEnabled() {
        return infoWindowEnabled;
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
    public void bringToFront() {
        View view = getView();
        if (view != null) {
            view.bringToFront();
        }
    }

    /**
     * Diffs against the shapes recorded for this data: old shapes missing from the new list are
     * removed, and all new ones are added, with addShape skipping those already present. For
     * example, old {A, B} and new {B, C} remove A, keep B and add C.
     */
    @Override
    public void updateOrInsertMapLines(MapData mapData) {
        List<MapShape> shapes = new LinkedList<>(mapData.getMapShapes());
        List<MapShape> shown = addedMapDataLines.remove(mapData);
        if (shown != null) {
            for (MapShape shape : shown) {
                if (!shapes.contains(shape)) {
                    removeShape(shape);
                }
            }
        }
        for (MapShape shape : shapes) {
            addShape(shape);
        }
        // An empty new list leaves no entry, so hasMapData may then depend on locations alone.
        if (shapes.size() > 0) {
            addedMapDataLines.put(mapData, shapes);
        }
    }

    /**
     * Has no diff step: every previously recorded params object is removed with its map-data flag,
     * then every current location is added again and flagged.
     */
    @Override
    public void updateOrInsertLocations(MapData mapData) {
        List<LocationParams> shown = addedMapDataLocations.remove(mapData);
        if (shown != null) {
            for (LocationParams params : shown) {
                removeMarker(params.getLocation(), true, params);
            }
        }
        List<LocationParams> locations = new LinkedList<>(mapData.getLocations());
        for (LocationParams params : locations) {
            addMarker(params).setInMapData(true);
        }
        // The entry is stored even when the list is empty, unlike in updateOrInsertMapLines.
        addedMapDataLocations.put(mapData, locations);
    }
}
