/*
 * Adapts the Google Maps SupportMapFragment to the app's MapComponent interface. Markers, journey
 * markers, shapes and tile layers requested before the GoogleMap exists go into "delayed" maps.
 * setUpMap moves them into the matching "added" maps once MapReadyCallback has delivered the map
 * on the main-thread handler. Camera requests go through moveCamera, which wraps each one in a
 * CameraMoveTask posted to zoomHandler. A request that cannot run yet (no map, no view size,
 * fragment not added, or replaced by a newer request) is parked in pendingCameraEvent and replayed
 * by setUpMap or LayoutListener. Camera state is saved to a Bundle on pause and re-applied on
 * resume. Map clicks, marker clicks, drags and camera-idle events are translated and forwarded to
 * the MapEventCallback.
 */
package de.talnolor.googlemap.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.collections.MarkerManager;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.MapGeometry;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.googlemap.R;
import de.talnolor.googlemap.events.CameraUpdateCallback;
import de.talnolor.googlemap.events.MapZoomAnimation;
import de.talnolor.googlemap.events.ZoomCameraEvent;
import de.talnolor.googlemap.events.ZoomPositionAnimation;
import de.talnolor.googlemap.marker.BaseMapShapeWrapper;
import de.talnolor.googlemap.marker.CircleMapShapeComponent;
import de.talnolor.googlemap.marker.CircleShapeWrapper;
import de.talnolor.googlemap.marker.GoogleMapMarker;
import de.talnolor.googlemap.marker.GoogleMarkerBase;
import de.talnolor.googlemap.marker.GooglePolyline;
import de.talnolor.googlemap.marker.LocationMarker;
import de.talnolor.googlemap.marker.MarkerShapeWrapper;
import de.talnolor.googlemap.marker.NearbyJourneyMarker;
import de.talnolor.googlemap.marker.ShapeStyleUtils;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapAnimationCallback;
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
import de.talnolor.maps.events.MarkerDragEvent;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.MapModeKt;
import de.talnolor.maps.utils.MapCoreUtilsKt;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.lookup.LocationCallback;
import de.talnolor.positioning.lookup.ReverseLookupService;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GoogleMapComponent extends SupportMapFragment implements MapComponent {

    /**
     * Gives each added line its z-index through nextOffset in addLine, and takes the value back
     * through release in removeShapeFromMap. GeoJSON geometries use their own allocator, so their
     * z-indices are handed out independently of the lines.
     */
    private final FloatOffsetAllocator zIndexTranslator = new FloatOffsetAllocator(1000.0f);
    private final FloatOffsetAllocator geometriesZIndexTranslator = new FloatOffsetAllocator(500.0f);

    /**
     * All map-ready setup, tile overlay adds and removes, and runWhenMapIsLoaded work are posted
     * to this main-looper handler, so they run on the main thread.
     */
    private final Handler mapHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps track of location markers which have already been added to the map. The key is built by
     * {@link #buildLocationID(Location)}.
     */
    private final Map<String, GoogleMarkerBase> addedMarkerMapLocations = new HashMap<>();
    /**
     * Keeps track of location markers which will be added once the map is ready. The key is built by
     * {@link #buildLocationID(Location)}.
     */
    private final Map<String, GoogleMarkerBase> delayedMarkerMapLocations = new HashMap<>();
    /**
     * Keeps track of journey markers which have already been added to the map. The key is the name of the
     * journey's product plus the data of its handle.
     */
    private final Map<String, NearbyJourneyMarker> addedMarkerMapJourneys = new HashMap<>();
    /**
     * Keeps track of journey markers which will be added once the map is ready. The key is the name of the
     * journey's product plus the data of its handle.
     */
    private final Map<String, NearbyJourneyMarker> delayedMarkerMapJourneys = new HashMap<>();
    /**
     * A shape sits in delayedMapObjects while there is no map, and setUpMap moves it here after
     * building it. addShape checks both maps, so the same MapShape is never wrapped twice.
     */
    private final Map<MapShape, BaseMapShapeWrapper> addedMapObjects = new HashMap<>();
    private final Map<MapShape, BaseMapShapeWrapper> delayedMapObjects = new HashMap<>();
    /**
     * Filled by runWhenMapIsLoaded until finishSetup in setUpMap sets mapLoaded. The list object
     * itself is the lock for every access.
     */
    private final List<Runnable> mapLoadedRunnables = new ArrayList<>();
    /**
     * Each MapData maps to a copy of its location list taken when it was added. removeMapData
     * therefore removes exactly what was added, even if the MapData's own list changed afterwards.
     */
    private final Map<MapData, List<LocationParams>> addedMapDataLocations = new HashMap<>();
    private final Map<MapData, List<MapShape>> addedMapDataLines = new HashMap<>();
    /**
     * Holds overlay options for providers added before the map exists. The added map keeps the
     * live TileOverlay, which removeLayer and updateLayer need.
     */
    private final Map<TileUrlProvider, TileOverlayOptions> delayedTileOverlayMap = new HashMap<>();
    private final Map<TileUrlProvider, TileOverlay> addedTileOverlayMap = new HashMap<>();
    /**
     * Geometries have no delayed counterpart, because addMapGeometry refuses to run before the map
     * is ready.
     */
    private final Map<MapGeometry, GeoJsonLayer> addedGeometries = new HashMap<>();

    private final Handler zoomHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared listener is registered by zoomIfVisible. It unregisters itself after the next
     * layout, so each registration replays the pending camera event at most once.
     */
    private final LayoutListener layLis = new LayoutListener();
    private GoogleMapMyLocationMarkerRotationHelper myLocationHelper =
            new GoogleMapMyLocationMarkerRotationHelper();

    private GoogleMap map;
    private LocationService locationService;
    private LocationPermissionChecker locationPermissionChecker;

    private boolean isTiltGestureEnabled = true;
    private boolean isRotationGestureEnabled = true;
    /**
     * While this is true, a user gesture cancels the running camera task, drops any pending event
     * and sets isCurrentlyTouched. moveCamera then ignores requests until the next camera idle
     * resets the flag through notifyCameraChange.
     */
    private boolean blockingCameraInteraction = true;
    private boolean isCurrentlyTouched = false;
    private boolean mapLoaded;
    private boolean isMyLocationEnabled = true;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean infoWindowEnabled;
    private MapEventCallback callback;
    private GeoRect maxBoundingBox;
    private GeoRect initialBoundingBox;
    /**
     * Saved camera Bundle, using the keys of getCameraParameters. It is written in onPause,
     * re-applied in onResume and setUpMap, and updated in place by setPadding.
     */
    private Bundle cameraPosition;
    /**
     * The camera request waiting for a map, a laid-out view or an attached fragment. Replayed by
     * setUpMap and LayoutListener.
     */
    private MapZoomAnimation pendingCameraEvent;
    private CameraMoveTask currentMoveTask;
    private MapMode mapMode;
    private MarkerManager markerManager;
    /**
     * Stays null until setUpMap runs; updateLayer ignores calls until then.
     */
    private ClearCacheListener mapLoadedClearCacheListener;

    public GoogleMapComponent() {
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Circles take no z-index from the allocator. The wrapper is built now if the map exists;
     * otherwise setUpMap builds it later from the delayed map.
     */
    private void addCircle(MapCircle mapCircle) {
        CircleShapeWrapper wrapper = new CircleShapeWrapper(new CircleMapShapeComponent(mapCircle));
        if (map == null) {
            delayedMapObjects.put(mapCircle, wrapper);
        } else {
            wrapper.build(requireContext(), map);
            addedMapObjects.put(mapCircle, wrapper);
        }
    }

    private void addLine(MapLine mapLine) {
        // The outline sits just below its line. If nextOffset returns 12.0, the outline gets
        // 11.999, so the map draws it underneath the colored line.
        float polylineZIndex = zIndexTranslator.nextOffset(mapLine.getZIndex());
        float polylineOutlineZIndex = polylineZIndex - 0.001f;

        float width;
        // An explicit positive width wins. A width of zero or less falls back to a dimension
        // resource, using the highlight width when getHighlight is true.
        if (mapLine.getWidth() > 0) {
            width = mapLine.getWidth();
        } else {
            int resource =
                    mapLine.getHighlight()
                            ? R.dimen.haf_map_route_highlight_width
                            : R.dimen.haf_map_route_width;
            width = requireContext().getResources().getDimension(resource);
        }

        float outlineWidth =
                requireContext().getResources().getDimension(R.dimen.haf_map_route_background_width);

        GoogleMap map = getGoogleMap();
        if (map == null) {
            // With no map yet, the polyline only carries its settings. The wrapper's build call in
            // setUpMap creates the real map polylines later.
            GooglePolyline polyline = new GooglePolyline(mapLine);
            polyline.setWidth(width);
            polyline.setOutlineWidth(outlineWidth);
            polyline.setZIndex(polylineZIndex);
            polyline.setOutlineZIndex(polylineOutlineZIndex);
            polyline.setVisible(true);
            polyline.setHasOutline(true);
            polyline.setStyle(mapLine.getStyle());

            delayedMapObjects.put(mapLine, new MarkerShapeWrapper(polyline));
            return;
        }

        // The foreground line gets the style's dash pattern. The outline has no pattern and uses
        // the background color with the outline width.
        PolylineOptions options =
                new PolylineOptions()
                        .width(width)
                        .visible(true)
                        .color(mapLine.getColorFg())
                        .zIndex(polylineZIndex)
                        .pattern(ShapeStyleUtils.toPatternItems(mapLine.getStyle()));

        PolylineOptions outlineOptions =
                new PolylineOptions()
                        .width(outlineWidth)
                        .visible(true)
                        .color(mapLine.getColorBg())
                        .zIndex(polylineOutlineZIndex);

        // Adding order does not decide drawing order; the z-indices computed above do.
        Polyline polyline = map.addPolyline(options);
        Polyline outlinePolyline = map.addPolyline(outlineOptions);
        GooglePolyline markerPolyline =
                new GooglePolyline(mapLine, polyline, outlinePolyline);
        markerPolyline.setStyle(mapLine.getStyle());
        markerPolyline.setPoints(mapLine.getLineAsList());
        addedMapObjects.put(mapLine, new MarkerShapeWrapper(markerPolyline));
    }

    /**
     * Only a LocationMarker can hold extra params. For any other GoogleMarkerBase the cast throws,
     * the exception is caught and nothing is added. A null params value is skipped.
     */
    private void addMoreLocationParams(LocationParams additionalLocationParams, GoogleMarkerBase marker) {
        if (additionalLocationParams != null) {
            try {
                LocationMarker locationMarker = (LocationMarker) marker;
                locationMarker.addLocation(requireContext(), additionalLocationParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs through runWhenMapIsLoaded from setMaxBoundingBox. When no camera task is running and
     * the center lies outside the max box, it animates to the initial box, or the max box if none
     * is set, with zero padding. It then limits the camera target to the max box.
     */
    private void adjustBounds() {
        if (currentMoveTask == null || currentMoveTask.isFinished()) {
            if (!GeoUtils.isPointInRect(getCenter(), maxBoundingBox)) {
                GeoRect bbox = initialBoundingBox != null ? initialBoundingBox : maxBoundingBox;
                zoom(
                        new ZoomPositionBuilder()
                                .setBoundsValue(bbox.toArray())
                                .setIsAnimated(true)
                                .setPadding(0));
            }
        }

        // The bounds are built southwest first (lower latitude, left longitude), then northeast.
        // Passing null to the map lifts any earlier target restriction.
        LatLngBounds googleBounds = null;
        if (maxBoundingBox != null) {
            googleBounds =
                    new LatLngBounds(
                            new LatLng(
                                    maxBoundingBox.getLowerLatitude(),
                                    maxBoundingBox.getLeftLongitude()),
                            new LatLng(
                                    maxBoundingBox.getUpperLatitude(),
                                    maxBoundingBox.getRightLongitude()));
        }

        map.setLatLngBoundsForCameraTarget(googleBounds);
    }

    private void moveCamera(MapZoomAnimation ev) {
        moveCamera(ev, null);
    }

    /**
     * While the user is touching the map, requests are dropped, not queued. Otherwise the new
     * request replaces any running task, waits in pendingCameraEvent if there is no map, or
     * becomes a new CameraMoveTask.
     */
    private void moveCamera(MapZoomAnimation ev, Runnable callback) {
        if (isCurrentlyTouched) {
            return;
        }

        // The canceled task's event stays in pendingCameraEvent until the new task runs, which
        // then clears it or replaces it with its own event.
        if (currentMoveTask != null) {
            currentMoveTask.cancel();
            pendingCameraEvent = currentMoveTask.getCameraEvent();

            // The canceled task's finish callback is chained in front of the new one. Whoever
            // waited for the old move, such as finishSetup in setUpMap, is still notified when the
            // replacement finishes. This also covers a task deferred for layout and replayed by
            // LayoutListener.
            Runnable oldCallback = callback;
            Runnable cancelCallback = currentMoveTask.finishCallback;
            callback =
                    () -> {
                        cancelCallback.run();

                        if (oldCallback != null) {
                            oldCallback.run();
                        }
                    };
            currentMoveTask = null;
        }

        // Only the event is kept here; setUpMap replays it once the map arrives.
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            pendingCameraEvent = ev;
            return;
        }

        // The task is posted rather than run inline, so it runs on the main looper after the
        // current message.
        currentMoveTask = new CameraMoveTask(googleMap, ev, callback);
        zoomHandler.post(currentMoveTask);
    }

    /**
     * Called on camera idle and from CameraAnimationCallback. The value -1 means "report the
     * camera's own zoom". Clearing the touch flag afterwards lets moveCamera accept requests
     * again.
     */
    void notifyCameraChange() {
        notifyZoomLevelChange(-1, isCurrentlyTouched);
        isCurrentlyTouched = false;
    }

    /**
     * A negative maxZoomLevel reports the camera zoom. Any other value is reported instead, which
     * lets setMaxZoomLevel and setMinZoomLevel announce the clamped level. For example, with the
     * camera at 18 and a new maximum of 16, the event carries zoom 16.
     */
    private void notifyZoomLevelChange(float maxZoomLevel, boolean isUserInteraction) {
        if (map == null || callback == null) {
            return;
        }

        // Nothing is reported while a move task is unfinished, so intermediate positions of a
        // programmatic move never reach the callback.
        if (currentMoveTask != null && !currentMoveTask.isFinished()) {
            return;
        }

        CameraPosition cameraPosition = map.getCameraPosition();

        // Abort while the camera target is near 0,0
        if (Math.abs(cameraPosition.target.latitude) < 5
                && Math.abs(cameraPosition.target.longitude) < 5) {
            return;
        }

        float zoomLevel;
        if (maxZoomLevel < 0) {
            zoomLevel = cameraPosition.zoom;
        } else {
            zoomLevel = maxZoomLevel;
        }

        ZoomCameraEvent event =
                new ZoomCameraEvent(
                        new GeoPoint(cameraPosition.target.latitude, cameraPosition.target.longitude),
                        new ZoomPositionBuilder()
                                .setZoomValue(zoomLevel)
                                .setBearingValue(cameraPosition.bearing)
                                .setTiltValue(cameraPosition.tilt)
                                .setBoundsValue(getBounds())
                                .setUserInteractionValue(isUserInteraction));

        callback.onCameraChange(event);
    }

    /**
     * Returns an empty Bundle when there is no map; onPause treats that as nothing to save. The
     * keys must match those read by setCameraParameters.
     */
    private Bundle getCameraParameters() {
        Bundle bundleCameraPosition = new Bundle();

        GoogleMap map = getGoogleMap();
        if (map == null) {
            return bundleCameraPosition;
        }

        CameraPosition cameraPosition = map.getCameraPosition();

        bundleCameraPosition.putDouble("campos.latitude", cameraPosition.target.latitude);
        bundleCameraPosition.putDouble("campos.longitude", cameraPosition.target.longitude);
        bundleCameraPosition.putFloat("campos.zoom", cameraPosition.zoom);
        bundleCameraPosition.putFloat("campos.bearing", cameraPosition.bearing);
        bundleCameraPosition.putFloat("campos.tilt", cameraPosition.tilt);
        bundleCameraPosition.putString("campos.type", MapModeKt.serializeMapMode(mapMode));

        // getBounds returns northeast then southwest, so the array holds NE latitude, NE
        // longitude, SW latitude and SW longitude as E6 ints.
        GeoPoint[] bounds = getBounds();
        if (bounds != null && bounds.length >= 2) {
            bundleCameraPosition.putIntArray(
                    "campos.bounds",
                    new int[]{
                            bounds[0].getLatitudeE6(),
                            bounds[0].getLongitudeE6(),
                            bounds[1].getLatitudeE6(),
                            bounds[1].getLongitudeE6()
                    });
        }

        bundleCameraPosition.putInt("padding.left", paddingLeft);
        bundleCameraPosition.putInt("padding.top", paddingTop);
        bundleCameraPosition.putInt("padding.right", paddingRight);
        bundleCameraPosition.putInt("padding.bottom", paddingBottom);

        return bundleCameraPosition;
    }

    /**
     * Each missing key falls back to the current camera value, and padding falls back to 0.
     * Without a map nothing happens and the callback is not run.
     */
    private void setCameraParameters(Bundle parameters, Runnable callback) {
        GoogleMap map = getGoogleMap();
        if (map == null) {
            return;
        }

        // The map mode is restored before the camera is placed.
        String type = parameters.getString("campos.type");
        if (type != null) {
            mapMode = MapModeKt.deserializeMapMode(type);
            setMapMode(mapMode);
        }

        CameraPosition cameraPosition = map.getCameraPosition();
        double latitude =
                parameters.getDouble("campos.latitude", cameraPosition.target.latitude);
        double longitude =
                parameters.getDouble("campos.longitude", cameraPosition.target.longitude);
        float zoom = parameters.getFloat("campos.zoom", cameraPosition.zoom);
        float bearing = parameters.getFloat("campos.bearing", cameraPosition.bearing);
        float tilt = parameters.getFloat("campos.tilt", cameraPosition.tilt);
        int[] boundsInt = parameters.getIntArray("campos.bounds");
        GeoPoint[] bounds = null;
        if (boundsInt != null && boundsInt.length >= 4) {
            // The four ints are read back in the order getCameraParameters wrote them and passed
            // to GeoPoint's int constructor.
            bounds = new GeoPoint[]{new GeoPoint(boundsInt[0], boundsInt[1]), new GeoPoint(boundsInt[2], boundsInt[3])};
        }

        // Padding is set before the camera update is computed, so the move uses the restored
        // padding. setPadding also writes the same values back into the saved bundle.
        setPadding(
                parameters.getInt("padding.left", 0),
                parameters.getInt("padding.top", 0),
                parameters.getInt("padding.right", 0),
                parameters.getInt("padding.bottom", 0));

        ZoomCameraEvent event =
                new ZoomCameraEvent(
                        new GeoPoint(latitude, longitude),
                        new ZoomPositionBuilder()
                                .setZoomValue(zoom)
                                .setBearingValue(bearing)
                                .setTiltValue(tilt)
                                .setBoundsValue(bounds)
                                .setIsAnimated(false));

        // currentView cannot be null when mapHasSize() returns true.
        View currentView = getView();
        // Fast path: on the main thread with a laid-out view, the update is computed and applied
        // at once without a CameraMoveTask. Otherwise moveCamera takes over and may defer the
        // move.
        if (Looper.myLooper() == Looper.getMainLooper() && mapHasSize() && currentView != null) {
            event.animate(
                    requireContext(),
                    maxBoundingBox,
                    currentView.getWidth(),
                    currentView.getHeight(),
                    (CameraUpdateCallback)
                            cameraUpdate -> {
                                // A null update leaves the camera where it is, but the callback
                                // still runs.
                                if (cameraUpdate != null) {
                                    map.moveCamera(cameraUpdate);
                                }

                                if (callback != null) {
                                    callback.run();
                                }
                            });
        } else {
            moveCamera(event, callback);
        }
    }

    /**
     * A view that has not been laid out yet has zero width or height and counts as not ready.
     */
    private boolean mapHasSize() {
        return getView() != null && getView().getWidth() > 0 && getView().getHeight() > 0;
    }

    /**
     * The listener removes itself after the next global layout or when the view detaches.
     */
    private void zoomIfVisible() {
        if (getView() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(layLis);
            getView().addOnAttachStateChangeListener(layLis);
        }
    }

    //region Marker handling

    private String buildLocationID(Location location) {
        // The ID is the location's key, or its name when the key is null, followed by the Location
        // canonical class name. Two locations with the same key therefore share one marker.
        String key = location.createKey();
        return (key == null ? location.getName() : key) + Location.class.getCanonicalName();
    }

    /**
     * Reuses an existing marker, added or delayed, with the same ID. Each extra add raises its hit
     * count, which removeMarker lowers, and merges the new params into it. Otherwise a new
     * LocationMarker is created with the bitmap icon, or failing that the resource icon, plus the
     * given anchor.
     */
    @Override
    public MapMarker addMarker(LocationParams parms) {
        String id = buildLocationID(parms.getLocation());

        GoogleMarkerBase returnLocation = addedMarkerMapLocations.get(id);
        if (returnLocation != null) {
            returnLocation.addHitCount();
            addMoreLocationParams(parms, returnLocation);
            return returnLocation;
        }

        returnLocation = delayedMarkerMapLocations.get(id);
        if (returnLocation != null) {
            returnLocation.addHitCount();
            addMoreLocationParams(parms, returnLocation);
            return returnLocation;
        }

        // Create map marker
        returnLocation = new LocationMarker(parms, null, this);
        if (parms.getBitmap() != null) {
            returnLocation.setIcon(parms.getBitmap());
        } else if (parms.getResource() != 0) {
            returnLocation.setIcon(parms.getResource());
        }
        returnLocation.setAnchor(parms.getAnchor().x, parms.getAnchor().y);
        returnLocation.setFlat(false);

        GoogleMap gMap = getGoogleMap();
        if (gMap == null) {
            delayedMarkerMapLocations.put(id, returnLocation);
            return returnLocation;
        }

        returnLocation.addToMap(gMap);
        // A fresh marker starts outside map data. addMapData and updateOrInsertLocations set the
        // flag after this method returns.
        returnLocation.setInMapData(false);
        addedMarkerMapLocations.put(id, returnLocation);

        return returnLocation;
    }

    @Override
    public void removeMarker(Location loc) {
        removeMarker(loc, false, null);
    }

    private void removeMoreLocationParams(LocationParams removeLocationParams, GoogleMarkerBase marker) {
        if (removeLocationParams != null) {
            try {
                LocationMarker locationMarker = (LocationMarker) marker;
                locationMarker.removeLocation(requireContext(), removeLocationParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lowers the hit count and strips the given params. When alsoRemoveFromMapData is set, it also
     * clears the map-data flag. The marker is removed only when it is not selected, not in map
     * data and its count is zero. A kept delayed marker returns before the added map is checked.
     */
    private void removeMarker(Location loc, boolean alsoRemoveFromMapData, LocationParams removeLocationParams) {
        String id = buildLocationID(loc);

        // A marker that is still delayed is kept, like an added one, while it is selected, in map
        // data or still counted.
        GoogleMarkerBase m = delayedMarkerMapLocations.get(id);
        if (m != null) {
            if (alsoRemoveFromMapData) {
                m.setInMapData(false);
            }
            m.removeHitCount();
            removeMoreLocationParams(removeLocationParams, m);

            if (m.isSelected() || m.isInMapData() || m.getHitCount() > 0) {
                return;
            }
            if (m.getGoogleMarker() != null) {
                m.getGoogleMarker().remove();
            }
            delayedMarkerMapLocations.remove(id);
        }

        // The same rules apply to a marker already on the map. Removing its Google marker takes it
        // off the map before the tracking entry is dropped.
        m = addedMarkerMapLocations.get(id);
        if (m != null) {
            if (alsoRemoveFromMapData) {
                m.setInMapData(false);
            }
            m.removeHitCount();
            removeMoreLocationParams(removeLocationParams, m);

            if (m.isSelected() || m.isInMapData() || m.getHitCount() > 0) {
                return;
            }

            if (m.getGoogleMarker() != null) {
                m.getGoogleMarker().remove();
            }
            addedMarkerMapLocations.remove(id);
        }
    }

    /**
     * Journey markers are keyed by product name plus handle data. A duplicate request returns the
     * existing marker without any counting, unlike location markers.
     */
    @Override
    public MapMarker addMarker(NearbyJourneyParams params) {
        MatchingJourney journey = params.getJourney();
        String id =
                journey.getJourney().getProduct().getName() + journey.getJourney().getHandle().getData();

        NearbyJourneyMarker returnJourney = addedMarkerMapJourneys.get(id);
        if (returnJourney != null) {
            return returnJourney;
        }

        returnJourney = delayedMarkerMapJourneys.get(id);
        if (returnJourney != null) {
            return returnJourney;
        }

        // The pixel size comes from a dimension resource and is passed as the size argument to the
        // scaling helpers. The arrow bitmap is not scaled.
        int maxSize =
                requireContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.haf_map_marker_livemap_product_icon_size);

        Bitmap bitmap = null;
        if (params.getBitmap() != null) {
            bitmap = GraphicUtils.scale(params.getBitmap(), maxSize);
        } else if (params.getResource() != 0) {
            bitmap = GraphicUtils.getScaledBitmapOrNull(requireContext(), params.getResource(), maxSize);
        }

        if (bitmap == null) {
            // dont forget to precreate the icon
            throw new IllegalArgumentException("NearbyJourneyParams must define an icon");
        }

        Bitmap bitmapArrow = null;
        if (params.getBitmapArrow() != null) {
            bitmapArrow = params.getBitmapArrow();
        } else if (params.getResourceArrow() != 0) {
            bitmapArrow =
                    GraphicUtils.getBitmapOrNull(requireContext(), params.getResourceArrow());
        }

        // Create map marker
        returnJourney = new NearbyJourneyMarker(params, bitmap, bitmapArrow, this);
        // Centered and flat, so the marker lies on the map surface and turns with the map.
        returnJourney.setAnchor(0.5f, 0.5f);
        returnJourney.setFlat(true);

        GoogleMap gMap = getGoogleMap();
        if (gMap == null) {
            delayedMarkerMapJourneys.put(id, returnJourney);
        } else {
            returnJourney.addToMap(gMap);
            addedMarkerMapJourneys.put(id, returnJourney);
        }

        return returnJourney;
    }

    /**
     * Journey markers have no hit count. The marker is disposed and both of its Google markers are
     * removed at once, whichever map holds it.
     */
    @Override
    public void removeMarker(MatchingJourney journey) {
        String id =
                journey.getJourney().getProduct().getName()
                        + journey.getJourney().getHandle().getData();
        NearbyJourneyMarker currentJourneyMarker = null;
        if (delayedMarkerMapJourneys.containsKey(id)) {
            currentJourneyMarker = delayedMarkerMapJourneys.get(id);
            if (currentJourneyMarker != null) {
                currentJourneyMarker.dispose();
                if (currentJourneyMarker.getGoogleMarker() != null) {
                    currentJourneyMarker.getGoogleMarker().remove();
                }
                if (currentJourneyMarker.getMainMarker() != null) {
                    currentJourneyMarker.getMainMarker().remove();
                }
            }
            delayedMarkerMapJourneys.remove(id);
        }
        if (addedMarkerMapJourneys.containsKey(id)) {
            currentJourneyMarker = addedMarkerMapJourneys.get(id);
            if (currentJourneyMarker != null) {
                currentJourneyMarker.dispose();
                if (currentJourneyMarker.getGoogleMarker() != null) {
                    currentJourneyMarker.getGoogleMarker().remove();
                }
                if (currentJourneyMarker.getMainMarker() != null) {
                    currentJourneyMarker.getMainMarker().remove();
                }
            }
            addedMarkerMapJourneys.remove(id);
        }
    }

    /**
     * Linear scan over the added markers only, matching the Google marker with equals. Markers
     * whose params are null are skipped.
     */
    private Location findLocationToMarker(Marker marker) {
        for (GoogleMapMarker locationMarker : addedMarkerMapLocations.values()) {
            if (locationMarker.getGoogleMarker() != null
                    && locationMarker.getGoogleMarker().equals(marker)
                    && locationMarker.getLocationParams() != null) {
                return locationMarker.getLocationParams().getLocation();
            }
        }
        return null;
    }

    /**
     * Same scan as findLocationToMarker, but a match with null params returns null instead of
     * being skipped.
     */
    private LocationParams findLocationParamsToMarker(Marker marker) {
        for (GoogleMapMarker locationMarker : addedMarkerMapLocations.values()) {
            if (locationMarker.getGoogleMarker() != null
                    && locationMarker.getGoogleMarker().equals(marker)) {
                return locationMarker.getLocationParams();
            }
        }
        return null;
    }

    private MatchingJourney findJourneyToMarker(Marker marker) {
        for (GoogleMapMarker journeyMarker : addedMarkerMapJourneys.values()) {
            if (journeyMarker.getGoogleMarker() != null
                    && journeyMarker.getGoogleMarker().equals(marker)
                    && journeyMarker.getJourneyParams() != null) {
                return journeyMarker.getJourneyParams().getJourney();
            }
        }
        return null;
    }
    //endregion

    private void removeShapeFromMap(MapShape mapShape, Map<MapShape, BaseMapShapeWrapper> map) {
        BaseMapShapeWrapper baseMapShapeWrapper = map.get(mapShape);
        if (baseMapShapeWrapper != null) {
            zIndexTranslator.release(baseMapShapeWrapper.getMapObjectComponent().getZIndex());
            baseMapShapeWrapper.remove();
            map.remove(mapShape);
        }
    }

    /**
     * Returns the visible region as [northeast, southwest], or null without a map.
     */
    private GeoPoint[] getBounds() {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return null;
        }

        LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        return new GeoPoint[]{
                new GeoPoint(
                        latLngBounds.northeast.latitude,
                        latLngBounds.northeast.longitude),
                new GeoPoint(
                        latLngBounds.southwest.latitude,
                        latLngBounds.southwest.longitude)
        };
    }

    /**
     * The lint suppression covers setMyLocationEnabled, which is only called after the
     * coarse-location check. It first applies UI settings, style and listeners, then moves every
     * delayed marker, shape and tile overlay onto the map. Finally it places the camera; only
     * after that does finishSetup mark the map loaded.
     */
    @SuppressLint("MissingPermission")
    private void setUpMap() {
        GoogleMap gMap = getGoogleMap();
        if (gMap == null) {
            return;
        }

        {
            // The built-in controls are turned off. Rotation and tilt follow the flags read in
            // onCreate or set through the setters.
            UiSettings uiSettings = gMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setIndoorLevelPickerEnabled(false);
            uiSettings.setRotateGesturesEnabled(isRotationGestureEnabled);
            uiSettings.setTiltGesturesEnabled(isTiltGestureEnabled);
            uiSettings.setMapToolbarEnabled(false);
        }

        if (mapMode != null) {
            setMapMode(mapMode);
        }

        if (locationPermissionChecker.isCoarseLocationGranted()) {
            gMap.setMyLocationEnabled(isMyLocationEnabled);
        }

        myLocationHelper.attachToMap(requireContext(), gMap, this);

        MapStyleOptions styleOptions = MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.google_maps_style);
        gMap.setMapStyle(styleOptions);

        // Camera idle reports the final position and clears the touch flag, through
        // notifyCameraChange.
        gMap.setOnCameraIdleListener(this::notifyCameraChange);

        MapGestureListener mapGestureListener = new MapGestureListener();
        gMap.setOnMapLongClickListener(mapGestureListener);
        gMap.setOnMapClickListener(mapGestureListener);

        // The MarkerCollection handles marker clicks and drags. addMapGeometry also hands this
        // manager to every GeoJSON layer, so it must exist before geometries can be added.
        markerManager = new MarkerCollection(gMap);

        gMap.setOnPolygonClickListener(this::handleGeoFeatureClick);
        gMap.setOnPolylineClickListener(this::handleGeoFeatureClick);

        mapLoadedClearCacheListener = new ClearCacheListener();
        gMap.setOnMapLoadedCallback(mapLoadedClearCacheListener);

        // Only moves started by a gesture count; moves started by the app do not trigger this.
        gMap.setOnCameraMoveStartedListener(
                reason -> {
                    if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                        if (blockingCameraInteraction) {
                            // cancel any pending camera move
                            if (currentMoveTask != null) {
                                currentMoveTask.cancel();
                            }
                            pendingCameraEvent = null;
                            isCurrentlyTouched = true;
                        }
                    }
                });

        // Keys are collected and removed after each loop, because removing from a HashMap while
        // iterating its entrySet would throw ConcurrentModificationException.
        List<String> removeLocations = new LinkedList<>();
        for (Map.Entry<String, GoogleMarkerBase> markerMapLocationEntry :
                delayedMarkerMapLocations.entrySet()) {
            markerMapLocationEntry.getValue().addToMap(gMap);
            addedMarkerMapLocations.put(
                    markerMapLocationEntry.getKey(), markerMapLocationEntry.getValue());
            removeLocations.add(markerMapLocationEntry.getKey());
        }
        for (String locationKey : removeLocations) {
            delayedMarkerMapLocations.remove(locationKey);
        }

        List<String> removeLocationsJourneys = new LinkedList<>();
        for (Map.Entry<String, NearbyJourneyMarker> markerMapLocationEntry :
                delayedMarkerMapJourneys.entrySet()) {
            markerMapLocationEntry.getValue().addToMap(gMap);
            addedMarkerMapJourneys.put(
                    markerMapLocationEntry.getKey(), markerMapLocationEntry.getValue());
            removeLocationsJourneys.add(markerMapLocationEntry.getKey());
        }
        for (String locationKey : removeLocationsJourneys) {
            delayedMarkerMapJourneys.remove(locationKey);
        }

        List<MapShape> removeLines = new LinkedList<>();
        for (Map.Entry<MapShape, BaseMapShapeWrapper> lineEntry : delayedMapObjects.entrySet()) {
            lineEntry.getValue().build(requireContext(), gMap);
            addedMapObjects.put(lineEntry.getKey(), lineEntry.getValue());
            removeLines.add(lineEntry.getKey());
        }
        for (MapShape line : removeLines) {
            delayedMapObjects.remove(line);
        }

        List<TileUrlProvider> removeLayer = new LinkedList<>();
        for (Map.Entry<TileUrlProvider, TileOverlayOptions> tuoEntry :
                delayedTileOverlayMap.entrySet()) {
            addedTileOverlayMap.put(tuoEntry.getKey(), gMap.addTileOverlay(tuoEntry.getValue()));
            removeLayer.add(tuoEntry.getKey());
        }
        for (TileUrlProvider layerKey : removeLayer) {
            delayedTileOverlayMap.remove(layerKey);
        }

        // Runs after the initial camera placement. It drains the queued runnables on mapHandler
        // while holding the list lock, so runWhenMapIsLoaded cannot append to the list during
        // iteration.
        Runnable finishSetup =
                () -> {
                    mapLoaded = true;
                    synchronized (mapLoadedRunnables) {
                        for (Runnable r : mapLoadedRunnables) {
                            AppUtils.postOnHandlerAndWait(mapHandler, r);
                        }

                        mapLoadedRunnables.clear();
                    }
                };

        // The saved camera bundle is used only when no event is pending; a pending event wins.
        // With neither, setup finishes at once.
        if (cameraPosition != null && pendingCameraEvent == null) {
            setCameraParameters(cameraPosition, finishSetup);
        } else if (pendingCameraEvent != null) {
            moveCamera(pendingCameraEvent, finishSetup);
        } else {
            finishSetup.run();
        }

        gMap.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Shared by polygon, polyline and GeoJSON feature clicks. It reports the MapGeometry of the
     * first layer holding a feature equal to the clicked object, then stops.
     */
    private void handleGeoFeatureClick(Object feature) {
        for (Map.Entry<MapGeometry, GeoJsonLayer> entry :
                addedGeometries.entrySet()) {
            Iterable<GeoJsonFeature> features = entry.getValue().getFeatures();
            for (GeoJsonFeature fts : features) {
                if (feature.equals(fts)) {
                    if (callback != null) {
                        callback.onMapGeometryClicked(entry.getKey());
                    }

                    return;
                }
            }
        }
    }

    /**
     * Synchronized together with getGoogleMap, so the map reference is read and written under the
     * same lock.
     */
    private synchronized void setGoogleMap(GoogleMap gMap) {
        map = gMap;
    }

    /**
     * A long click is always forwarded as a map long click. A plain click is checked against the
     * device's last known position first.
     */
    public class MapGestureListener
            implements GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener {

        @Override
        public void onMapLongClick(LatLng latLng) {
            if (callback != null) {
                callback.onMapLongClicked(
                        new MapClickEvent(new GeoPoint(latLng.latitude, latLng.longitude), true));
            }
        }

        @Override
        public void onMapClick(final LatLng latLng) {
            if (locationPermissionChecker.isCoarseLocationGranted()) {
                locationService.getLastLocation(
                        new LocationService.LastLocationCallback() {
                            @Override
                            public void set(GeoPositioning positioning) {
                                GoogleMap googleMap = getGoogleMap();
                                // Falls back to a plain map click when there is no callback, no
                                // map, or the click is not on the position dot.
                                if (callback == null || googleMap == null || !isNearPosition(latLng, positioning)) {
                                    notifyMapClick(latLng);
                                } else {
                                    GeoPoint pos = positioning.getPoint();
                                    // A click on the position dot is turned into a location click.
                                    // The address found by the reverse lookup is reported through
                                    // the callback wrapped in LocationCallback.
                                    ReverseLookupService.INSTANCE.lookupAsync(
                                            getContext(),
                                            pos,
                                            98,
                                            LocationUtils.getAccuracyInMeters(positioning),
                                            new LocationCallback<MapEventCallback>(callback) {
                                                @Override
                                                public void onLocationResult(MapEventCallback callback, Location parsedLocation) {
                                                    callback.onLocationClicked(new LocationGeoEvent(parsedLocation, new LocationParams(parsedLocation, LocationParamsType.NORMAL)));
                                                }
                                            });
                                }
                            }
                        });
            } else {
                notifyMapClick(latLng);
            }
        }

        /**
         * Compares screen distance, not ground distance, and only when the my-location layer is
         * on. For example, points 3 px and 4 px apart give a delta of 5. With a touch slop of 8
         * and a marker radius of 12, the hitting area is 20, so the click counts as near.
         */
        public final boolean isNearPosition(LatLng latLng, GeoPositioning pos) {
            if (latLng != null && pos != null && getGoogleMap() != null && getGoogleMap().isMyLocationEnabled()) {
                GeoPoint positionLocation = pos.getPoint();
                GeoPoint clickLocation = new GeoPoint(latLng.latitude, latLng.longitude);
                Point positionPt = toPixels(positionLocation, null);
                Point clickPt = toPixels(clickLocation, null);

                if (positionPt != null && clickPt != null) {
                    int dx = Math.abs(positionPt.x - clickPt.x);
                    int dy = Math.abs(positionPt.y - clickPt.y);

                    double delta = Math.sqrt(dx * dx + dy * dy);

                    int hittingArea =
                            ViewConfiguration.get(requireContext()).getScaledTouchSlop()
                                    + requireContext()
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.haf_map_location_marker_radius);

                    return delta <= hittingArea;
                }
            }

            return false;
        }

        public void notifyMapClick(LatLng latLng) {
            if (callback != null) {
                callback.onMapClicked(new MapClickEvent(new GeoPoint(latLng.latitude, latLng.longitude)));
            }
        }
    }

    /**
     * One camera move. run computes a CameraUpdate and either applies it at once or starts an
     * animation. The task counts as finished only when the wrapped finishCallback has run.
     */
    public class CameraMoveTask extends CancelableTask {

        public final Runnable finishCallback;
        public final MapZoomAnimation cameraEvent;
        public final GoogleMap map;
        /**
         * Lets CameraAnimationCallback reach the owning component.
         */
        final GoogleMapComponent mapComponent = GoogleMapComponent.this;

        public boolean finished = false;
        public boolean animating = false;

        public CameraMoveTask(GoogleMap map, MapZoomAnimation cameraEvent, Runnable finishCallback) {
            this.cameraEvent = cameraEvent;
            // The wrapper marks the task finished after the caller's runnable. Every finishing
            // path uses this wrapper: moveCallback, a null update in animateCallback,
            // CameraAnimationCallback, and the chaining in moveCamera.
            this.finishCallback = () -> finish(finishCallback);
            this.map = map;
        }

        private void finish(Runnable finishCallback) {
            if (finishCallback != null) {
                finishCallback.run();
            }
            finished = true;
        }

        public MapZoomAnimation getCameraEvent() {
            return cameraEvent;
        }

        /**
         * stopAnimation is called only while animating is false. An animation this task started
         * keeps running and reports back through CameraAnimationCallback.
         */
        @Override
        public void cancel() {
            super.cancel();
            if (!animating) {
                map.stopAnimation();
            }
        }

        public boolean isFinished() {
            return finished;
        }

        /**
         * Each step that cannot run yet parks the event in pendingCameraEvent. A missing view size
         * also registers LayoutListener to replay the event after the next layout.
         */
        @Override
        public void run() {
            if (isCanceled()) {
                return;
            }

            if (!isAdded()) {
                pendingCameraEvent = cameraEvent;
                return;
            }

            View currentView = getView();
            if (!mapHasSize() || currentView == null) {
                pendingCameraEvent = cameraEvent;
                zoomIfVisible();
                return;
            }

            pendingCameraEvent = null;

            CameraUpdateCallback callback;
            if (cameraEvent.isAnimated()) {
                callback = this::animateCallback;
            } else {
                callback = this::moveCallback;
            }

            // The result passes through onCameraAnimated, which checks again for cancellation and
            // for the fragment still being added before applying it.
            cameraEvent.animate(
                    requireContext(),
                    maxBoundingBox,
                    currentView.getWidth(),
                    currentView.getHeight(),
                    cameraUpdate -> onCameraAnimated(callback, cameraUpdate));
        }

        /* Moves the camera without animation and finishes right away. */
        private void moveCallback(CameraUpdate cameraUpdate) {
            if (cameraUpdate != null) {
                map.moveCamera(cameraUpdate);
            }

            finishCallback.run();
        }

        /* Animates the camera; the task finishes in the animation callback. */
        private void animateCallback(CameraUpdate cameraUpdate) {
            if (cameraUpdate != null) {
                MapAnimationCallback animationCallback = cameraEvent.getCallback();
                // Set before the animation starts, so a cancel during it does not call
                // stopAnimation. CameraAnimationCallback clears the flag.
                animating = true;
                map.animateCamera(cameraUpdate, new CameraAnimationCallback(this, animationCallback));
            } else {
                finishCallback.run();
            }
        }

        private void onCameraAnimated(CameraUpdateCallback callback, CameraUpdate cameraUpdate) {
            if (isCanceled()) {
                return;
            }

            // If the fragment was detached in the meantime, the event is parked and the task stays
            // unfinished.
            if (!GoogleMapComponent.this.isAdded()) {
                pendingCameraEvent = cameraEvent;
            } else {
                callback.onCameraUpdate(cameraUpdate);
            }
        }
    }

    /**
     * Until the map's first load, overlays passed to addOverlay are queued as weak references, so
     * removed overlays can still be garbage collected. On load, the live ones have their tile
     * cache cleared. After that, addOverlay clears the cache immediately.
     */
    public static class ClearCacheListener implements GoogleMap.OnMapLoadedCallback {

        public final List<WeakReference<TileOverlay>> overlays = new LinkedList<>();

        public boolean cleared;

        @Override
        public synchronized void onMapLoaded() {
            cleared = true;
            for (WeakReference<TileOverlay> ref : overlays) {
                TileOverlay obj = ref.get();
                if (obj != null) {
                    obj.clearTileCache();
                }
            }
            overlays.clear();
        }

        public synchronized void addOverlay(TileOverlay overlay) {
            if (cleared) {
                overlay.clearTileCache();
            } else {
                overlays.add(new WeakReference<>(overlay));
            }
        }
    }

    public class MapReadyCallback implements OnMapReadyCallback {

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Setup is posted to mapHandler and so runs on the main thread. The map is stored
            // before setUpMap, which reads it through getGoogleMap.
            mapHandler.post(() -> onReady(googleMap));
        }

        private void onReady(GoogleMap googleMap) {
            setGoogleMap(googleMap);
            setUpMap();
            if (callback != null) {
                callback.onMapReady();
            }
        }
    }

    public class MarkerCollection extends MarkerManager {

        public MarkerCollection(GoogleMap googleMap) {
            super(googleMap);
        }

        /**
         * Returning true consumes the click and suppresses the map's default marker behavior.
         * Draggable and non-clickable markers are consumed silently.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.isDraggable()) {
                return true;
            }

            LocationParams clickedLocationParams = findLocationParamsToMarker(marker);
            if (clickedLocationParams != null) {
                if (!clickedLocationParams.getClickable()) {
                    return true;
                }

                Location clickedLocation = clickedLocationParams.getLocation();

                if (callback != null) {
                    // When MapCoreUtilsKt.isLocationInJourneyOrConnection matches the clicked
                    // location among the added map data locations, keyed by buildLocationID, false
                    // is returned. That skips the event and the journey check below and leaves the
                    // default behavior to the map.
                    if (MapCoreUtilsKt.isLocationInJourneyOrConnection(addedMapDataLocations, clickedLocation, GoogleMapComponent.this::buildLocationID)) {
                        return false;
                    }
                    callback.onLocationClicked(new LocationGeoEvent(clickedLocation, clickedLocationParams));
                    if (infoWindowEnabled) {
                        marker.showInfoWindow();
                    }
                }
            }

            // A marker can still be checked as a journey marker after the location branch, without
            // returning early.
            MatchingJourney mj = findJourneyToMarker(marker);
            if (callback != null && mj != null) {
                callback.onJourneyClicked(new JourneyGeoEvent(mj));
            }

            super.onMarkerClick(marker);

            return true;
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            // Only added location markers are found. For any other dragged marker the callback
            // gets a null marker together with the new position.
            Location draggedLocation = findLocationToMarker(marker);

            MapMarker draggedMarker = null;
            if (draggedLocation != null) {
                draggedMarker = addedMarkerMapLocations.get(buildLocationID(draggedLocation));
            }

            if (callback != null) {
                callback.onMarkerDragged(draggedMarker, new MarkerDragEvent(new GeoPoint(marker.getPosition().latitude, marker.getPosition().longitude)));
            }
        }
    }

    public class LayoutListener
            implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {

        /**
         * Removes itself first, so it fires once per registration. It replays the pending event
         * only for a visible view with a size.
         */
        @Override
        public void onGlobalLayout() {
            View v = getView();
            if (v != null) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mapHasSize()) {
                    if (v.getVisibility() == View.VISIBLE) {
                        if (pendingCameraEvent != null) {
                            moveCamera(pendingCameraEvent);
                        }
                    }
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        /**
         * Detach drops both registrations made by zoomIfVisible.
         */
        @Override
        public void onViewDetachedFromWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    //region MapComponent Implementation
    @Override
    public void addLayer(TileUrlProvider mapTileProvider) {
        UrlTileProvider googleMapTileProvider =
                new UrlTileProvider(mapTileProvider.getTileWidth(), mapTileProvider.getTileHeight()) {
                    @Override
                    public URL getTileUrl(int x, int y, int z) {
                        // Google Maps calls with (x, y, zoom); the provider takes (zoom, x, y).
                        return mapTileProvider.getTileUrl(z, x, y);
                    }
                };

        TileOverlayOptions opt =
                new TileOverlayOptions().tileProvider(googleMapTileProvider).zIndex(mapTileProvider.getZIndex());

        // For example, an alpha of 0.8 gives a transparency of 0.2. If the computed value is
        // rejected with IllegalArgumentException, the overlay is made fully opaque instead.
        try {
            opt.transparency(1.0f - mapTileProvider.getAlpha());
        } catch (IllegalArgumentException e) {
            opt.transparency(0.0f);
        }

        // Posted to mapHandler. A provider that is already delayed or added is not added again,
        // but it is marked enabled either way.
        mapHandler.post(
                () -> {
                    GoogleMap gMap = getGoogleMap();
                    if (gMap == null && !delayedTileOverlayMap.containsKey(mapTileProvider)) {
                        delayedTileOverlayMap.put(mapTileProvider, opt);
                    } else if (gMap != null && !addedTileOverlayMap.containsKey(mapTileProvider)) {
                        TileOverlay tileOverlay = gMap.addTileOverlay(opt);
                        addedTileOverlayMap.put(mapTileProvider, tileOverlay);
                    }
                    mapTileProvider.setEnabled(true);
                });
    }

    @Override
    public void addMapData(MapData mapData) {
        // Copies are stored, so later changes to the MapData's lists do not affect removeMapData.
        // Each marker is flagged as in map data, so removeMarker keeps it until this MapData is
        // removed.
        List<LocationParams> clonedList = new LinkedList<>(mapData.getLocations());

        for (LocationParams parms : clonedList) {
            addMarker(parms).setInMapData(true);
        }
        addedMapDataLocations.put(mapData, clonedList);

        List<MapShape> clonedLineList = new LinkedList<>(mapData.getMapShapes());
        for (MapShape line : clonedLineList) {
            addShape(line);
        }

        // Lines are recorded only when there are any. Locations are always recorded, so hasMapData
        // is true even for an empty MapData.
        if (clonedLineList.size() > 0) {
            addedMapDataLines.put(mapData, clonedLineList);
        }
    }

    @Override
    public void addMapGeometry(MapGeometry mapGeometry) {
        // Geometries cannot be queued; this throws IllegalStateException until setUpMap has run. A
        // geometry that is already added is ignored.
        if (map == null || markerManager == null) {
            throw new IllegalStateException("Map is not ready yet!");
        }

        if (addedGeometries.containsKey(mapGeometry)) {
            return;
        }

        GeoJsonLayer geoJsonLayer =
                new GeoJsonLayer(
                        map,
                        mapGeometry.getGeoJson(),
                        markerManager,
                        null,
                        null,
                        null);

        addedGeometries.put(mapGeometry, geoJsonLayer);

        // Default styles are applied first, then each feature is styled, and only then is the
        // layer put on the map, so features appear already styled.
        GeoJsonStyleHelper.applyDefaultStyles(geoJsonLayer, geometriesZIndexTranslator, mapGeometry, requireContext());

        for (GeoJsonFeature feature : geoJsonLayer.getFeatures()) {
            GeoJsonStyleHelper.applyMapGeometry(feature, geometriesZIndexTranslator, mapGeometry, requireContext());
        }

        geoJsonLayer.addLayerToMap();
        geoJsonLayer.setOnFeatureClickListener(this::handleGeoFeatureClick);
    }

    @Override
    public void addShape(MapShape line) {
        // A shape already added or delayed is ignored. Only MapLine and MapCircle are handled; any
        // other MapShape type is skipped.
        if (addedMapObjects.get(line) != null) {
            return;
        }

        if (delayedMapObjects.get(line) != null) {
            return;
        }

        if (line instanceof MapLine) {
            addLine((MapLine) line);
        }
        if (line instanceof MapCircle) {
            addCircle((MapCircle) line);
        }
    }

    @Override
    public void clear() {
        for (GoogleMapMarker locationMarker : delayedMarkerMapLocations.values()) {
            locationMarker.markInvalid();
        }
        // Markers are removed from a copy, because removeMarker edits the delayed and added maps
        // while this loop runs.
        Map<String, GoogleMarkerBase> removeLocationMap =
                new HashMap<>(delayedMarkerMapLocations);

        for (Map.Entry<String, GoogleMarkerBase> locationEntry : addedMarkerMapLocations.entrySet()) {
            locationEntry.getValue().markInvalid();
            removeLocationMap.put(locationEntry.getKey(), locationEntry.getValue());
        }

        for (Map.Entry<String, GoogleMarkerBase> locationEntry : removeLocationMap.entrySet()) {
            // removeMarker still honors selection, map-data flags and hit counts. Markers it keeps
            // are only dropped from tracking by the clear calls further down.
            removeMarker(locationEntry.getValue().getLocationParams().getLocation());
        }
        removeLocationMap.clear();

        for (GoogleMapMarker journeyMarker : delayedMarkerMapJourneys.values()) {
            journeyMarker.markInvalid();
        }

        Map<String, NearbyJourneyMarker> removeJourneyMap =
                new HashMap<>(delayedMarkerMapJourneys);
        for (Map.Entry<String, NearbyJourneyMarker> journeyEntry :
                addedMarkerMapJourneys.entrySet()) {
            journeyEntry.getValue().markInvalid();
            removeJourneyMap.put(journeyEntry.getKey(), journeyEntry.getValue());
        }

        for (Map.Entry<String, NearbyJourneyMarker> journeyEntry : removeJourneyMap.entrySet()) {
            removeMarker(journeyEntry.getValue().getJourneyParams().getJourney());
        }

        // Delayed shapes have no map objects and are only marked invalid before the maps are
        // cleared. Added shapes go through removeShape, which also releases their z-index.
        for (BaseMapShapeWrapper wrapper : delayedMapObjects.values()) {
            wrapper.markInvalid();
        }

        // The key list is copied because removeShape edits addedMapObjects.
        List<MapShape> removeObject = new ArrayList<>(addedMapObjects.keySet());
        for (Map.Entry<MapShape, BaseMapShapeWrapper> wrapperEntry : addedMapObjects.entrySet()) {
            wrapperEntry.getValue().markInvalid();
        }
        for (MapShape shape : removeObject) {
            removeShape(shape);
        }

        // Both delayed and added providers go through removeLayer, so each one is also marked
        // disabled.
        ArrayList<TileUrlProvider> removeTileProvider = new ArrayList<>(delayedTileOverlayMap.keySet());
        removeTileProvider.addAll(addedTileOverlayMap.keySet());
        for (TileUrlProvider provider : removeTileProvider) {
            removeLayer(provider);
        }

        addedMarkerMapLocations.clear();
        delayedMarkerMapLocations.clear();
        addedMarkerMapJourneys.clear();
        delayedMarkerMapJourneys.clear();
        delayedMapObjects.clear();
        addedMapObjects.clear();
        delayedTileOverlayMap.clear();
        addedTileOverlayMap.clear();
        for (GeoJsonLayer geoJsonLayer : addedGeometries.values()) {
            geoJsonLayer.removeLayerFromMap();
        }
        addedGeometries.clear();

        addedMapDataLocations.clear();
        addedMapDataLines.clear();
    }

    @Override
    public void configure(MapConfiguration mapConfiguration) {
        // The flags are read back in onCreate through requireArguments, which throws when no
        // arguments were set. Missing keys read as false.
        Bundle args = new Bundle();
        args.putBoolean("de.talnolor.android.arguments.ROTATION_ENABLED",
                mapConfiguration.isRotationEnabled());
        args.putBoolean("de.talnolor.android.arguments.TILT_ENABLED", mapConfiguration.isTiltEnabled());
        setArguments(args);
    }

    @Override
    public GeoPoint fromPixels(float x, float y) {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return null;
        }
        // Float screen coordinates are truncated to whole pixels.
        LatLng latLng = googleMap.getProjection().fromScreenLocation(new Point((int) x, (int) y));
        return new GeoPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * Reads the live lists of each added MapData, not the stored copies, and skips LABELED params.
     */
    @Override
    public List<Location> getAddedLocations() {
        List<Location> locations = new ArrayList<>();

        for (MapData mapData : addedMapDataLocations.keySet()) {
            for (LocationParams loc : mapData.getLocations()) {
                if (loc.getType() == LocationParamsType.LABELED) {
                    continue;
                }
                locations.add(loc.getLocation());
            }
        }

        return locations;
    }

    /**
     * Without a map, bearing, tilt and zoom all read as 0.
     */
    public float getBearing() {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return 0;
        }
        return googleMap.getCameraPosition().bearing;
    }

    @Override
    public GeoPoint getCenter() {
        GoogleMap gMap = getGoogleMap();
        if (gMap != null) {
            LatLng target = gMap.getCameraPosition().target;
            return new GeoPoint(target.latitude, target.longitude);
        }
        return null;
    }

    public synchronized GoogleMap getGoogleMap() {
        return map;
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

    public float getTilt() {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return 0;
        }
        return googleMap.getCameraPosition().tilt;
    }

    @Override
    public float getZoomLevel() {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return 0;
        }
        return googleMap.getCameraPosition().zoom;
    }

    @Override
    public boolean hasJourneyMarker(MapMarker marker) {
        // Linear search over both maps, matching by equals.
        return addedMarkerMapJourneys.containsValue(marker)
                || delayedMarkerMapJourneys.containsValue(marker);
    }

    @Override
    public boolean hasMapData(MapData mapData) {
        return addedMapDataLines.containsKey(mapData) || addedMapDataLocations.containsKey(mapData);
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map arrives asynchronously through MapReadyCallback.
        getMapAsync(new MapReadyCallback());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The permission checker and location service must exist before setUpMap and click
        // handling use them.
        locationPermissionChecker = new LocationPermissionChecker(context);
        locationService = LocationServiceFactory.getLocationService(context);
        MapsInitializer.initialize(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails with IllegalStateException when configure was not called before the fragment was
        // created.
        isTiltGestureEnabled =
                requireArguments().getBoolean("de.talnolor.android.arguments.TILT_ENABLED");
        isRotationGestureEnabled =
                requireArguments().getBoolean("de.talnolor.android.arguments.ROTATION_ENABLED");
    }

    @Override
    public void onDestroy() {
        // Runs while the map reference still exists, so map objects are actually removed. The
        // posted block then drops queued runnables and pending posts, and resets the loaded flag
        // and the map reference.
        clear();

        super.onDestroy();

        AppUtils.postOnHandlerAndWait(
                mapHandler,
                () -> {
                    mapLoadedRunnables.clear();
                    mapHandler.removeCallbacksAndMessages(null);
                    mapLoaded = false;
                    setGoogleMap(null);
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View root = getView();
        // Detaches the root view from its parent so it can be attached elsewhere.
        if (root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves only with a laid-out view and a map, since an empty bundle would otherwise
        // overwrite the last saved camera.
        if (mapHasSize()) {
            Bundle campos = getCameraParameters();
            if (!campos.isEmpty()) {
                cameraPosition = campos;
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the camera saved in onPause. My-location is shown only while the permission
        // is granted and the flag is set.
        if (cameraPosition != null) {
            setCameraParameters(cameraPosition, null);
        }

        if (map != null) {
            map.setMyLocationEnabled(
                    locationPermissionChecker.isCoarseLocationGranted() && isMyLocationEnabled);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Renders the map view in a hardware layer.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void removeLayer(TileUrlProvider mapTileProvider) {
        // Drops any delayed options, removes the added overlay on mapHandler, and marks the
        // provider disabled even if it was unknown.
        delayedTileOverlayMap.remove(mapTileProvider);
        if (addedTileOverlayMap.containsKey(mapTileProvider)) {
            TileOverlay overlay = addedTileOverlayMap.get(mapTileProvider);
            if (overlay != null) {
                mapHandler.post(() -> overlay.remove());
            }
            addedTileOverlayMap.remove(mapTileProvider);
        }
        mapTileProvider.setEnabled(false);
    }

    @Override
    public void removeMapData(MapData mapData) {
        List<LocationParams> parms = addedMapDataLocations.get(mapData);
        if (parms != null) {
            for (LocationParams loctionParms : parms) {
                // Each param is removed with its map-data flag cleared, so markers kept only for
                // this MapData can go.
                removeMarker(loctionParms.getLocation(), true, loctionParms);
            }
            addedMapDataLocations.remove(mapData);
        }

        List<MapShape> lines = addedMapDataLines.get(mapData);
        if (lines != null) {
            for (MapShape line : lines) {
                removeShape(line);
            }
            addedMapDataLines.remove(mapData);
        }
    }

    @Override
    public void removeMapGeometry(MapGeometry geometry) {
        GeoJsonLayer geoJsonLayer = addedGeometries.remove(geometry);
        if (geoJsonLayer != null) {
            geoJsonLayer.removeLayerFromMap();
        }
    }

    @Override
    public void removeShape(MapShape line) {
        removeShapeFromMap(line, delayedMapObjects);
        removeShapeFromMap(line, addedMapObjects);
    }

    @Override
    public void resetViewport() {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return;
        }

        CameraPosition cameraPosition = googleMap.getCameraPosition();
        // Keeps the current target and zoom but animates bearing and tilt back to 0.
        MapZoomAnimation zoomCameraEvent =
                new ZoomPositionAnimation(
                        new ZoomPositionBuilder()
                                .setBoundsValue(new GeoPoint[]{new GeoPoint(cameraPosition.target.latitude,
                                        cameraPosition.target.longitude)})
                                .setZoomValue(cameraPosition.zoom)
                                .setBearingValue(0f)
                                .setTiltValue(0f)
                                .setIsAnimated(true));
        moveCamera(zoomCameraEvent);
    }

    @Override
    public void runWhenMapIsLoaded(Runnable runOnMapLoaded) {
        synchronized (mapLoadedRunnables) {
            // After load the runnable is posted rather than run inline; before load it waits in
            // the list for finishSetup.
            if (mapLoaded) {
                mapHandler.post(runOnMapLoaded);
            } else {
                mapLoadedRunnables.add(runOnMapLoaded);
            }
        }
    }

    @Override
    public void setAlternateMyLocationIcon(int iconResource, int direction) {
        // A resource of 0 restores the default rotation helper; any other value uses a custom
        // helper with the icon as a bitmap. The old helper is detached before being replaced.
        Drawable icon =
                iconResource != 0
                        ? AppCompatResources.getDrawable(requireContext(),  iconResource)
                        : null;

        myLocationHelper.detachFromMap(map, this);

        if (icon != null) {
            Bitmap bm = GraphicUtils.toBitmap(icon);
            myLocationHelper = new GoogleMapCustomLocationMarkerHelper(bm, direction);
        } else {
            myLocationHelper = new GoogleMapMyLocationMarkerRotationHelper();
        }

        myLocationHelper.attachToMap(requireContext(), map, this);
    }

    @Override
    public void setBearingUpdateMode(BearingUpdateMode mode) {
        myLocationHelper.setBearingUpdateMode(mode);
    }

    @Override
    public void setBlockingCameraInteraction(boolean blockCameraInteraction) {
        blockingCameraInteraction = blockCameraInteraction;
    }

    @Override
    public void setIndoorEnabled(boolean enable) {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return;
        }
        googleMap.setIndoorEnabled(enable);
    }

    @Override
    public void setInitialBoundingBox(GeoRect rect) {
        initialBoundingBox = rect;
    }

    @Override
    public void setMapCallback(MapEventCallback mapCallback) {
        this.callback = mapCallback;
    }

    @Override
    public void setMapMode(MapMode mapMode) {
        this.mapMode = mapMode;
        GoogleMap googleMap = getGoogleMap();
        if (googleMap != null) {
            // SATELLITE maps to the hybrid type (satellite with labels), EMPTY shows no base map,
            // and any other type shows the normal map. Without a map the mode is only stored, and
            // setUpMap applies it later.
            switch (this.mapMode.getMapType()) {
                case SATELLITE:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case EMPTY:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                    break;
                default:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
            }
        }
    }

    @Override
    public void setMaxBoundingBox(GeoRect maxBoundingBox) {
        this.maxBoundingBox = maxBoundingBox;
        runWhenMapIsLoaded(
                () -> {
                    adjustBounds();
                });
    }

    @Override
    public void setMaxZoomLevel(float maxZoomLevel) {
        runWhenMapIsLoaded(
                () -> {
                    float zoomLevel = maxZoomLevel;
                    // A value that is not positive, NaN included, falls back to the map's own
                    // maximum. For example, with the camera at 18 and a new maximum of 16, the
                    // callback hears zoom 16.
                    if (!(zoomLevel > 0)) {
                        zoomLevel = map.getMaxZoomLevel();
                    }

                    map.setMaxZoomPreference(zoomLevel);

                    if (map.getCameraPosition().zoom > zoomLevel) {
                        notifyZoomLevelChange(zoomLevel, false);
                    }
                });
    }

    @Override
    public void setMinZoomLevel(float minZoom) {
        runWhenMapIsLoaded(
                () -> {
                    // A value that is not positive falls back to the map's own minimum. A camera
                    // below the new minimum is reported at that minimum.
                    map.setMinZoomPreference(minZoom > 0 ? minZoom : map.getMinZoomLevel());

                    if (map.getCameraPosition().zoom < minZoom) {
                        notifyZoomLevelChange(minZoom, false);
                    }
                });
    }

    @Override
    public void setMyLocationEnabled(boolean myLocationEnabled) {
        // Only stored; it takes effect in setUpMap or the next onResume.
        isMyLocationEnabled = myLocationEnabled;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;

        // Also updates the saved bundle, so the next onResume does not restore stale padding.
        if (cameraPosition != null) {
            cameraPosition.putInt("padding.left", paddingLeft);
            cameraPosition.putInt("padding.top", paddingTop);
            cameraPosition.putInt("padding.right", paddingRight);
            cameraPosition.putInt("padding.bottom", paddingBottom);
        }

        GoogleMap googleMap = getGoogleMap();
        if (googleMap != null) {
            googleMap.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    @Override
    public void setRotationEnabled(boolean enabled) {
        isRotationGestureEnabled = enabled;
        GoogleMap googleMap = getGoogleMap();
        if (googleMap != null) {
            googleMap.getUiSettings().setRotateGesturesEnabled(isRotationGestureEnabled);
        }
    }

    @Override
    public void setTiltEnabled(boolean enabled) {
        isTiltGestureEnabled = enabled;
        GoogleMap googleMap = getGoogleMap();
        if (googleMap != null) {
            googleMap.getUiSettings().setTiltGesturesEnabled(isTiltGestureEnabled);
        }
    }

    @Override
    public Point toPixels(GeoPoint location, Point reuse) {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return null;
        }
        Point point =
                googleMap
                        .getProjection()
                        .toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));

        // A non-null reuse point is filled and returned instead of the new Point.
        if (reuse != null) {
            reuse.set(point.x, point.y);
            return reuse;
        }

        return point;
    }

    @Override
    public void updateLayer(TileUrlProvider provider) {
        TileOverlay tileOverlay = addedTileOverlayMap.get(provider);
        // The cache is cleared now if the map has already loaded once; otherwise it is queued
        // until the first load. Providers that are not on the map are ignored.
        if (tileOverlay != null && mapLoadedClearCacheListener != null) {
            mapHandler.post(() -> mapLoadedClearCacheListener.addOverlay(tileOverlay));
        }
    }

    @Override
    public void zoom(ZoomPositionBuilder parms) {
        moveCamera(new ZoomPositionAnimation(parms));
    }
    //endregion

    @Override
    public int getStatusCode() {
        Context context = getContext();
        // Reports SUCCESS while the fragment has no context.
        return context == null ? ConnectionResult.SUCCESS
                : GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /**
     * Counts lines, not circles, whether added or delayed.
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
     * Shapes no longer in the MapData are removed and all current ones passed to addShape, which
     * skips those already shown. The list is recorded only when non-empty.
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
        if (shapes.size() > 0) {
            addedMapDataLines.put(mapData, shapes);
        }
    }

    @Override
    public void updateOrInsertLocations(MapData mapData) {
        // No diffing here: every previously shown location is removed first, then all current ones
        // are added. A location present in both lists may therefore be taken off the map and
        // recreated.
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
        addedMapDataLocations.put(mapData, locations);
    }
}
