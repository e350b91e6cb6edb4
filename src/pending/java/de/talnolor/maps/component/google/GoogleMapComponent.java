/*
 * Hosts a Google map as a fragment and keeps the markers, polylines, tile layers, padding and
 * camera requests that callers make before the map exists, then replays them once it is ready.
 * Each kind of map object lives in two collections: a pending one for objects that have no native
 * map object yet, and a built one. After getMapAsync delivers the map, setupMap moves everything
 * from pending to built, and clearMapObjects either moves built objects back or drops them. Camera
 * changes go through dispatchCameraUpdate, which holds the latest event while the map is missing
 * and otherwise posts it to the main thread. Map taps, marker clicks, drags and settled camera
 * positions are turned into events for the registered MapEventCallback.
 */
package de.talnolor.maps.component.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.MatchingJourney;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapMode;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.TileUrlProvider;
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
import de.talnolor.maps.events.google.GoogleCameraEvent;
import de.talnolor.maps.events.google.GoogleCameraUpdateEvent;
import de.talnolor.maps.events.google.InternalGoogleCameraEvent;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.marker.MapPolyline;
import de.talnolor.maps.marker.google.DelayedGoogleMapJourneyMarker;
import de.talnolor.maps.marker.google.DelayedGoogleMapLocationMarker;
import de.talnolor.maps.marker.google.DelayedGoogleMapMarker;
import de.talnolor.maps.marker.google.DelayedGoogleMapPolyline;
import de.talnolor.maps.marker.google.GoogleMapMarker;
import de.talnolor.maps.marker.google.GoogleMapPolyline;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.lookup.ReverseLookupService;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GoogleMapComponent extends SupportMapFragment implements MapComponent {

    /**
     * Hands out the z-indices used for polylines; addPolyline takes one per new line and
     * removePolyline hands it back.
     */
    private final ZIndexTranslator zIndexTranslator = new ZIndexTranslator(1000f);

    /**
     * Set by bringToFront and read only in onCreateView, so it has an effect only when it is set
     * before the view is created.
     */
    private boolean broughtToFront;

    /**
     * These flags are stored even while no map exists, so that setupMap can apply them to a map
     * that is created later.
     */
    private boolean rotationEnabled = true;
    private boolean tiltEnabled = true;
    private boolean infoWindowEnabled = true;
    /**
     * May be null; each use in this class checks it before calling.
     */
    MapEventCallback eventCallback;

    Context context;
    /**
     * Null until onMapReady and again after onDestroy; callers read it through the synchronized
     * getGoogleMap and treat null as "map not ready yet".
     */
    private com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * Result of the Play services availability check, made once in the constructor and returned by
     * getStatusCode.
     */
    private int playServicesStatusCode;
    MapConfiguration mapConfiguration;

    private MapMode mapMode = MapMode.NORMAL;
    private boolean myLocationEnabled = true;

    /**
     * Location markers that already have a native marker on the current map, keyed by
     * createLocationKey.
     */
    private Map<String, DelayedGoogleMapMarker> locationMarkers = new HashMap<>();
    /**
     * Location markers created while no map existed, or taken back from the map by
     * clearMapObjects; setupMap builds them and moves them into locationMarkers.
     */
    private Map<String, DelayedGoogleMapMarker> pendingLocationMarkers = new HashMap<>();
    /**
     * Journey markers are keyed by journey name followed by handle data, in both the built and the
     * pending map.
     */
    private Map<String, DelayedGoogleMapJourneyMarker> journeyMarkers = new HashMap<>();
    private Map<String, DelayedGoogleMapJourneyMarker> pendingJourneyMarkers = new HashMap<>();
    /**
     * Keyed by the MapLine itself, so MapLine equality decides whether addPolyline treats a line
     * as a duplicate.
     */
    private Map<MapLine, DelayedGoogleMapPolyline> polylines = new HashMap<>();
    private Map<MapLine, DelayedGoogleMapPolyline> pendingPolylines = new HashMap<>();

    /**
     * Copies of the location list of each added MapData, so that removeMapData removes exactly
     * what addMapData added.
     */
    private Map<MapData, List<LocationParams>> mapDataLocations = new HashMap<>();
    /**
     * Only MapData with at least one line is recorded here; getNumMapLines counts these entries.
     */
    private Map<MapData, List<MapLine>> mapDataLines = new HashMap<>();

    /**
     * Overlay options built while the map was missing; setupMap turns each of them into a live
     * overlay.
     */
    private Map<TileUrlProvider, TileOverlayOptions> pendingTileOptions = new HashMap<>();
    private Map<TileUrlProvider, TileOverlay> tileOverlays = new HashMap<>();
    /**
     * Providers whose overlays clearMapObjects(true) removed; onResume adds them again and then
     * empties the list.
     */
    private List<TileUrlProvider> pendingLayers = new LinkedList<>();

    /**
     * The latest camera event that could not be applied yet; a later event replaces an earlier
     * one, so only the newest survives.
     */
    GoogleCameraUpdateEvent pendingCameraEvent;
    /**
     * Camera state captured in onPause and re-applied in onResume and setupMap.
     */
    private Bundle savedCameraParameters;

    /**
     * Connected to each new map in setupMap.
     */
    private GoogleMapMyLocationMarkerRotationHelper rotationHelper = new GoogleMapMyLocationMarkerRotationHelper();
    private LocationPermissionChecker permissionChecker;
    private LocationService locationService;
    ReverseLookupService reverseLookupService;
    /**
     * Padding is kept here so it survives a new map; setupMap applies it to the map as its last
     * step.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private LayoutListener layoutListener = new LayoutListener();
    /**
     * Created in setupMap; while it is null, updateLayer does nothing.
     */
    private TileCacheClearer mapLoadedCallback;

    /**
     * Initializes the Maps library and checks Play services before any map is requested, and
     * registers the instance with the fragment counter.
     */
    public GoogleMapComponent(Context context, MapConfiguration mapConfiguration) {
        this.context = context;
        this.mapConfiguration = mapConfiguration;
        this.permissionChecker = new LocationPermissionChecker(context);
        this.locationService = LocationServiceFactory.getLocationService(context);
        playServicesStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        reverseLookupService = new ReverseLookupService(context);

        MapsInitializer.initialize(this.context);
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Synchronized together with getGoogleMap, so a map set from the ready callback is seen by
     * callers on other threads.
     */
    private synchronized void setGoogleMap(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public synchronized com.google.android.gms.maps.GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * When bringToFront was called earlier, the first SurfaceView found inside the map view gets
     * setZOrderMediaOverlay(true), which places its surface above non-overlay surfaces in the same
     * window. If the view is not a ViewGroup or has no SurfaceView, it is returned unchanged.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view instanceof ViewGroup && broughtToFront) {
            SurfaceView surfaceView = findSurfaceView((ViewGroup) view);
            if (surfaceView != null) {
                surfaceView.setZOrderMediaOverlay(true);
            }
        }
        return view;
    }

    /**
     * Searches depth first and stops at the first SurfaceView: a nested ViewGroup is searched
     * fully before its later siblings. Returns null when the root is null or holds no SurfaceView.
     */
    private SurfaceView findSurfaceView(ViewGroup rootView) {
        SurfaceView surfaceView = null;
        if (rootView != null) {
            for (int i = 0; i < rootView.getChildCount() && surfaceView == null; i++) {
                View child = rootView.getChildAt(i);
                if (child instanceof ViewGroup) {
                    surfaceView = findSurfaceView((ViewGroup) child);
                }
                else if (child instanceof SurfaceView) {
                    surfaceView = (SurfaceView) child;
                }
            }
        }
        return surfaceView;
    }

    /**
     * Requests the map asynchronously; MapReadyCallback stores it and then runs setupMap, which is
     * where all queued objects get built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMapAsync(new MapReadyCallback());
    }

    /**
     * Re-adds the layers that clearMapObjects(true) removed, then restores the camera saved in
     * onPause. If the map is still null here, addLayer queues the layers and setCameraParameters
     * returns false, so setupMap restores the camera later.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingLayers.size() > 0) {
            for (TileUrlProvider twp : pendingLayers) {
                addLayer(twp);
            }
            // The list is cleared only after the loop, because removing entries from a list during
            // a for-each loop throws ConcurrentModificationException.
            pendingLayers.clear();
        }

        if (savedCameraParameters != null) {
            setCameraParameters(savedCameraParameters);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Bundle params = getCameraParameters(false);
        // An empty bundle means that no map was available, so an earlier saved camera is kept
        // instead of being overwritten.
        if (params != null && !params.isEmpty()) {
            savedCameraParameters = params;
        }
    }

    @Override
    public void onDestroy() {
        // Clears with cameraPositionJustChanged true, so markers, lines and layers are moved into
        // their pending collections instead of being dropped. The map is set to null afterwards so
        // that later calls queue their work again.
        clearMapObjects(true);
        super.onDestroy();
        setGoogleMap(null);
    }

    @Override
    public int getStatusCode() {
        return playServicesStatusCode;
    }

    /**
     * Keeps the current target and zoom but animates bearing and tilt back to 0, which means north
     * up and looking straight down; it does nothing without a map.
     */
    @Override
    public void resetViewport() {
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) return;

        CameraPosition cameraPosition = gMap.getCameraPosition();
        dispatchCameraUpdate(new InternalGoogleCameraEvent(new ZoomPositionBuilder()
                .setBounds(new GeoPoint(cameraPosition.target.latitude, cameraPosition.target.longitude))
                .setZoom(cameraPosition.zoom)
                .setBearing(0)
                .setTilt(0)
                .setIsAnimated(true)));
    }

    @Override
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
        // com.google.android.gms.maps.GoogleMap can be null, and therefore needs to be checked for null safety.
        if (getGoogleMap() != null) {
            getGoogleMap().getUiSettings().setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    @Override
    public void setTiltEnabled(boolean enabled) {
        tiltEnabled = enabled;
        // com.google.android.gms.maps.GoogleMap can be null, and therefore needs to be checked for null safety.
        if (getGoogleMap() != null) {
            getGoogleMap().getUiSettings().setTiltGesturesEnabled(enabled);
        }
    }

    @Override
    public boolean isTiltEnabled() {
        return tiltEnabled;
    }

    @Override
    public void setInfoWindowEnabled(boolean enabled) {
        infoWindowEnabled = enabled;
    }

    @Override
    public boolean isInfoWindowEnabled() {
        return infoWindowEnabled;
    }

    /**
     * Returns a new list on each call, holding the three modes that setMapMode handles explicitly.
     */
    @Override
    public List<MapMode> getSupportedMapModes() {
        List<MapMode> modes = new ArrayList<>();
        modes.add(MapMode.NORMAL);
        modes.add(MapMode.SATELLITE);
        modes.add(MapMode.EMPTY);

        return modes;
    }

    /**
     * The mode is stored first so that setupMap can re-apply it to a map that arrives later.
     * SATELLITE uses the hybrid type, which shows imagery with labels, and any other mode falls
     * back to the normal map type.
     */
    @Override
    public void setMapMode(MapMode mapMode) {
        this.mapMode = mapMode;
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) return;

        switch (this.mapMode) {
            case SATELLITE:
                gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case EMPTY:
                gMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                break;
            case NORMAL:
            default:
                gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
        }
    }

    @Override
    public MapMode getMapMode() {
        return mapMode;
    }

    /**
     * Builds the key that removes duplicate location markers: the location's own key, or its name
     * when that is null, followed by the canonical class name, so equal keys from different
     * Location subclasses stay apart. For example, the name "Main" on class a.B gives "Maina.B";
     * if the name is null too, Java string concatenation yields "null" followed by the class name.
     */
    private String createLocationKey(Location l) {
        String key = l.createKey();
        if (key == null) {
            key = l.getName();
        }
        key += l.getClass().getCanonicalName();
        return key;
    }

    /**
     * A second add with the same key reuses the existing marker, built ones being checked before
     * pending ones, raises its hit count by one and merges the new params into it.
     * removeLocationMarker lowers the count again, so each add should be paired with one remove.
     */
    @Override
    public MapMarker addMarker(@NonNull LocationParams locationParams) {
        String key = createLocationKey(locationParams.getLocation());

        if (locationMarkers.containsKey(key)) {
            DelayedGoogleMapMarker deliGMM = locationMarkers.get(key);
            deliGMM.addHitCount();
            addMarkerParams(locationParams, deliGMM);
            return deliGMM;
        }
        if (pendingLocationMarkers.containsKey(key)) {
            DelayedGoogleMapMarker deliGMM = pendingLocationMarkers.get(key);
            deliGMM.addHitCount();
            addMarkerParams(locationParams, deliGMM);
            return deliGMM;
        }

        // A new marker takes the bitmap if there is one, else a non-zero resource id, else no
        // icon. The anchor comes from the params type, and the marker is not flat, so it stays
        // upright when the map is tilted or rotated.
        DelayedGoogleMapLocationMarker deliGMM = new DelayedGoogleMapLocationMarker(locationParams, null, this);
        if (locationParams.getBitmap() != null) {
            deliGMM.setIcon(locationParams.getBitmap());
        }
        else if (locationParams.getResource() != 0) {
            deliGMM.setIcon(locationParams.getResource());
        }
        deliGMM.setAnchor(locationParams.getType().getAnchorX(context),
                locationParams.getType().getAnchorY(context));
        deliGMM.setFlat(false);

        // Without a map the marker is queued and still returned, so the caller can hold and
        // configure it before it appears on screen.
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) {
            pendingLocationMarkers.put(key, deliGMM);
            return deliGMM;
        }

        deliGMM.buildMarker(gMap);
        locationMarkers.put(key, deliGMM);
        return deliGMM;
    }

    /**
     * Only DelayedGoogleMapLocationMarker carries additional params; any exception here is
     * swallowed, so for other marker types merging simply does nothing.
     */
    private void addMarkerParams(LocationParams locationParams, DelayedGoogleMapMarker deliGMM) {
        if (locationParams != null) {
            try {
                ((DelayedGoogleMapLocationMarker) deliGMM).addAdditionalParams(context, locationParams);
            }
            catch (Exception e) {
                //pass
            }
        }
    }

    /**
     * Mirror of addMarkerParams: drops the params that one caller merged in, and swallows any
     * exception in the same way.
     */
    private void removeMarkerParams(LocationParams locationParams, DelayedGoogleMapMarker deliGMM) {
        if (locationParams != null) {
            try {
                ((DelayedGoogleMapLocationMarker) deliGMM).removeAdditionalParams(context, locationParams);
            }
            catch (Exception e) {
                //pass
            }
        }
    }

    @Override
    public MapMarker addMarker(@NonNull NearbyJourneyParams journeyNearbyParams) {
        MatchingJourney matchingJourney = journeyNearbyParams.getJourney();
        // Unlike location markers, a duplicate journey returns the existing marker without any
        // counting, so a single removeMarker call removes it.
        String markerKey = matchingJourney.getName() + matchingJourney.getHandle().getData();
        if (journeyMarkers.containsKey(markerKey)) {
            return journeyMarkers.get(markerKey);
        }
        if (pendingJourneyMarkers.containsKey(markerKey)) {
            return pendingJourneyMarkers.get(markerKey);
        }

        // The icon is scaled to the live map marker diameter, while the arrow is kept as its own
        // unscaled descriptor built from a bitmap or a drawable resource.
        int size = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_livemap_diameter);
        Bitmap img = null;
        if (journeyNearbyParams.getBitmap() != null) {
            img = ImageUtils.createScaledBitmap(context, journeyNearbyParams.getBitmap(), size);
        }
        else if (journeyNearbyParams.getResource() != 0) {
            img = ImageUtils.createScaledBitmap(context, journeyNearbyParams.getResource(), size);
        }
        BitmapDescriptor arrowDescriptor = null;
        if (journeyNearbyParams.getBitmapArrow() != null) {
            arrowDescriptor = BitmapDescriptorFactory.fromBitmap(journeyNearbyParams.getBitmapArrow());
        }
        else if (journeyNearbyParams.getResourceArrow() != 0) {
            arrowDescriptor = BitmapDescriptorFactory.fromBitmap(
                    ImageUtils.drawableToBitmap(context.getResources().getDrawable(journeyNearbyParams.getResourceArrow())));
        }

        // Centered anchor and flat, so the marker lies on the map surface and turns with it when
        // the map rotates.
        DelayedGoogleMapJourneyMarker deliGMM = new DelayedGoogleMapJourneyMarker(journeyNearbyParams, img, arrowDescriptor, this);
        deliGMM.setAnchor(0.5f, 0.5f);
        deliGMM.setFlat(true);

        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) {
            pendingJourneyMarkers.put(markerKey, deliGMM);
            return deliGMM;
        }
        else {
            deliGMM.buildMarker(gMap);
            journeyMarkers.put(markerKey, deliGMM);
            return deliGMM;
        }
    }

    @Override
    public void removeMarker(@NonNull Location l) {
        removeLocationMarker(l, false, null);
    }

    /**
     * count is true only when called from removeMapData, which also clears the in-map-data flag; a
     * plain removeMarker only lowers the hit count. A marker that is selected, still belongs to
     * map data or has hits left stays in place, so a selected stop survives every removal until it
     * is deselected.
     */
    private void removeLocationMarker(@NonNull Location l, boolean count, LocationParams locationParams) {
        String key = createLocationKey(l);

        // A pending marker is dropped only when it is not selected, not in map data and has no
        // hits left.
        if (pendingLocationMarkers.containsKey(key)) {
            DelayedGoogleMapMarker deliGMM = pendingLocationMarkers.get(key);
            if (count) {
                deliGMM.setInMapData(false);
            }
            deliGMM.removeHitCount();
            removeMarkerParams(locationParams, deliGMM);
            if (deliGMM.isSelected() || deliGMM.isInMapData() || deliGMM.getHitCount() > 0) {
                return;
            }
            // A pending marker can still carry a native marker after clearMapObjects moved it
            // back, so that native marker is taken off the map as well.
            if (deliGMM.getMarker() != null) {
                deliGMM.getMarker().remove();
            }
            pendingLocationMarkers.remove(key);
        }
        if (locationMarkers.containsKey(key)) {
            DelayedGoogleMapMarker deliGMM = locationMarkers.get(key);
            if (count) {
                deliGMM.setInMapData(false);
            }
            deliGMM.removeHitCount();
            removeMarkerParams(locationParams, deliGMM);
            if (deliGMM.isSelected() || deliGMM.isInMapData() || deliGMM.getHitCount() > 0) {
                return;
            }
            if (deliGMM.getMarker() != null) {
                deliGMM.getMarker().remove();
            }
            locationMarkers.remove(key);
        }
    }

    /**
     * Journey markers have no counting: the marker, its arrow and its info below the marker are
     * removed at once from whichever collection holds it.
     */
    @Override
    public void removeMarker(@NonNull MatchingJourney journey) {
        String markerKey = journey.getName() + journey.getHandle().getData();
        if (pendingJourneyMarkers.containsKey(markerKey)) {
            DelayedGoogleMapJourneyMarker deliGMM = pendingJourneyMarkers.get(markerKey);
            if (deliGMM != null) {
                deliGMM.removeInfoBelowMarkerPermanent();
                if (deliGMM.getMarker() != null) {
                    deliGMM.getMarker().remove();
                }
                if (deliGMM.getArrowMarker() != null) {
                    deliGMM.getArrowMarker().remove();
                }
            }
            pendingJourneyMarkers.remove(markerKey);
        }
        if (journeyMarkers.containsKey(markerKey)) {
            DelayedGoogleMapJourneyMarker deliGMM = journeyMarkers.get(markerKey);
            if (deliGMM != null) {
                deliGMM.removeInfoBelowMarkerPermanent();
                if (deliGMM.getMarker() != null) {
                    deliGMM.getMarker().remove();
                }
                if (deliGMM.getArrowMarker() != null) {
                    deliGMM.getArrowMarker().remove();
                }
            }
            journeyMarkers.remove(markerKey);
        }
    }

    /**
     * Returns the existing wrapper for a MapLine that was already added. A pending wrapper only
     * records widths, z-indices and style for setupMap to build; with a map, two native polylines
     * are created, a foreground line and a wider outline.
     */
    @Override
    public MapPolyline addPolyline(@NonNull MapLine l) {
        if (polylines.containsKey(l)) {
            return polylines.get(l);
        }
        if (pendingPolylines.containsKey(l)) {
            return pendingPolylines.get(l);
        }

        float zIndex = zIndexTranslator.provideTargetIndex(l.getZIndex());
        // The outline sits just below its line, for example 5.0 and 4.999, so the map draws it
        // underneath the foreground line.
        float zIndexOutline = zIndex - 0.001f;

        float width = context.getResources().getDimension(R.dimen.haf_map_route_width);
        float widthOutline = context.getResources().getDimension(R.dimen.haf_map_route_background_width);
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) {
            DelayedGoogleMapPolyline deliGMPL = new DelayedGoogleMapPolyline(l, this);
            deliGMPL.setWidth(width);
            deliGMPL.setOutlineWidth(widthOutline);
            deliGMPL.setZIndex(zIndex);
            deliGMPL.setOutlineZIndex(zIndexOutline);
            deliGMPL.setVisible(true);
            deliGMPL.setOutline(true);
            deliGMPL.setStyle(l.getStyle());
            pendingPolylines.put(l, deliGMPL);
            return deliGMPL;
        }
        // The dash pattern from the line's style is set only on the foreground line; the outline
        // options set no pattern, so the outline is drawn solid.
        PolylineOptions plo = new PolylineOptions()
                .width(width)
                .visible(true)
                .color(l.getColorFg())
                .zIndex(zIndex)
                .pattern(GoogleMapPolyline.getPatternForStyle(l.getStyle()));
        PolylineOptions ploOutline = new PolylineOptions()
                .width(widthOutline)
                .visible(true)
                .color(l.getColorBg())
                .zIndex(zIndexOutline);

        Polyline polyline = gMap.addPolyline(plo);
        Polyline polylineOutline = gMap.addPolyline(ploOutline);

        DelayedGoogleMapPolyline deliGMPL = new DelayedGoogleMapPolyline(l, polyline, polylineOutline, this);
        deliGMPL.setStyle(l.getStyle());
        deliGMPL.setPoints(l.getLineAsList());
        polylines.put(l, deliGMPL);
        return deliGMPL;
    }

    /**
     * provides bearing for callbacks to sub elements
     *
     * @return bearing
     */
    public float getBearing() {
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) return 0;

        return gMap.getCameraPosition().bearing;
    }

    /**
     * provides tilt for callbacks to sub elements
     *
     * @return tilt
     */
    public float getTilt() {
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) return 0;

        return gMap.getCameraPosition().tilt;
    }

    /**
     * Either collection may hold the line; in each case both native polylines are removed where
     * present, and the z-index goes back to the translator so it can be handed out again.
     */
    @Override
    public void removePolyline(@NonNull MapLine l) {
        if (pendingPolylines.containsKey(l)) {
            if (pendingPolylines.get(l).getPolyline() != null) {
                pendingPolylines.get(l).getPolyline().remove();
            }
            if (pendingPolylines.get(l).getOutline() != null) {
                pendingPolylines.get(l).getOutline().remove();
            }
            zIndexTranslator.removeTargetIndex(pendingPolylines.get(l).getZIndex());
            pendingPolylines.remove(l);
        }
        if (polylines.containsKey(l)) {
            if (polylines.get(l).getPolyline() != null) {
                polylines.get(l).getPolyline().remove();
            }
            if (polylines.get(l).getOutline() != null) {
                polylines.get(l).getOutline().remove();
            }
            zIndexTranslator.removeTargetIndex(polylines.get(l).getZIndex());
            polylines.remove(l);
        }
    }

    @Override
    public void addMapData(@NonNull MapData mapData) {
        // Each location is added, or its existing marker reused, and flagged as in map data, which
        // keeps it alive through plain removeMarker calls until removeMapData clears the flag. The
        // lists are copies, so later changes to the MapData do not change what removeMapData
        // removes.
        List<LocationParams> locations = new LinkedList<>(mapData.getLocations());
        for (LocationParams l : locations) {
            addMarker(l).setInMapData(true);
        }
        mapDataLocations.put(mapData, locations);

        List<MapLine> mapLines = new LinkedList<>(mapData.getMapLines());
        for (MapLine mp : mapLines) {
            addPolyline(mp);
        }
        // An empty line list is not recorded, so hasMapData relies on the location entry, which is
        // recorded for every MapData added.
        if (mapLines.size() > 0) {
            mapDataLines.put(mapData, mapLines);
        }
    }

    /**
     * Passes count true and the original params, so the in-map-data flag is cleared and the params
     * that this MapData merged are taken off markers it shares with other callers.
     */
    @Override
    public void removeMapData(@NonNull MapData mapData) {
        if (mapDataLocations.containsKey(mapData)) {
            for (LocationParams l : mapDataLocations.get(mapData)) {
                removeLocationMarker(l.getLocation(), true, l);
            }
            mapDataLocations.remove(mapData);
        }

        if (mapDataLines.containsKey(mapData)) {
            for (MapLine mp : mapDataLines.get(mapData)) {
                removePolyline(mp);
            }
            mapDataLines.remove(mapData);
        }
    }

    @Override
    public boolean hasMapData(@NonNull MapData mapData) {
        return mapDataLines.containsKey(mapData) || mapDataLocations.containsKey(mapData);
    }

    /**
     * Counts MapData objects that brought lines, not individual lines.
     */
    @Override
    public int getNumMapLines() {
        return mapDataLines.size();
    }

    @Override
    public void addLayer(@NonNull TileUrlProvider twp) {
        // A new tile provider adapter is built on every call, but only one overlay or pending
        // entry is kept per provider, so a repeated call only enables the provider again.
        com.google.android.gms.maps.model.TileProvider gmapTwp = new GoogleTileProvider(this, twp.getTileWidth(), twp.getTileHeight(), twp);
        TileOverlayOptions options = new TileOverlayOptions().tileProvider(gmapTwp).zIndex(twp.getZIndex());

        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null && !pendingTileOptions.containsKey(twp)) {
            pendingTileOptions.put(twp, options);
        }
        else if (gMap != null && !tileOverlays.containsKey(twp)) {
            tileOverlays.put(twp, gMap.addTileOverlay(options));
        }
        twp.setEnabled(true);
    }

    /**
     * Makes the map fetch the layer's tiles again: the cache is cleared at once if the map has
     * loaded, otherwise the clear is queued in TileCacheClearer. Layers that are only pending, and
     * calls made before setupMap, are ignored.
     */
    @Override
    public void updateLayer(@NonNull TileUrlProvider twp) {
        if (tileOverlays.containsKey(twp)) {
            TileOverlay to = tileOverlays.get(twp);
            if (to != null && mapLoadedCallback != null) {
                mapLoadedCallback.clearTileCacheWhenLoaded(to);
            }
        }
    }

    /**
     * Drops the layer from both pending and live state and disables the provider; clearMapObjects
     * uses this to take every layer off the map.
     */
    @Override
    public void removeLayer(@NonNull TileUrlProvider twp) {
        if (pendingTileOptions.containsKey(twp)) {
            pendingTileOptions.remove(twp);
        }
        if (tileOverlays.containsKey(twp)) {
            TileOverlay to = tileOverlays.get(twp);
            if (to != null) {
                to.remove();
            }
            tileOverlays.remove(twp);
        }
        twp.setEnabled(false);
    }

    @Override
    public Bundle getCameraParameters(boolean move_to_current_location) {
        // Without a map an empty bundle is returned, which onPause reads as "nothing to save".
        Bundle bundle = new Bundle();
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) {
            return bundle;
        }

        CameraPosition cpos = gMap.getCameraPosition();
        bundle.putDouble("campos.latitude", cpos.target.latitude);
        bundle.putDouble("campos.longitude", cpos.target.longitude);
        bundle.putFloat("campos.zoom", cpos.zoom);
        bundle.putFloat("campos.bearing", cpos.bearing);
        bundle.putFloat("campos.tilt", cpos.tilt);
        bundle.putInt("campos.type", mapMode.value());

        // Bounds are stored as four ints in the order first point latitude, longitude, then second
        // point latitude, longitude; setCameraParameters reads them back in the same order.
        GeoPoint[] bounds = getVisibleBounds();
        if (bounds != null && bounds.length >= 2) {
            int[] boundPoints = new int[4];
            boundPoints[0] = bounds[0].getLatitudeE6();
            boundPoints[1] = bounds[0].getLongitudeE6();
            boundPoints[2] = bounds[1].getLatitudeE6();
            boundPoints[3] = bounds[1].getLongitudeE6();

            bundle.putIntArray("campos.bounds", boundPoints);
        }

        bundle.putInt("padding.left", paddingLeft);
        bundle.putInt("padding.top", paddingTop);
        bundle.putInt("padding.right", paddingRight);
        bundle.putInt("padding.bottom", paddingBottom);

        return bundle;
    }

    @Override
    public boolean setCameraParameters(Bundle null_bundle) {
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        // Returns false only when the bundle or the map is null; an update that is deferred still
        // returns true.
        if (null_bundle == null || gMap == null) {
            return false;
        }

        CameraPosition cpos = gMap.getCameraPosition();
        // Keys missing from the bundle fall back to the current camera, so a bundle holding only a
        // zoom changes just the zoom.
        double latitude = null_bundle.getDouble("campos.latitude", cpos.target.latitude);
        double longitude = null_bundle.getDouble("campos.longitude", cpos.target.longitude);

        float zoom = null_bundle.getFloat("campos.zoom", cpos.zoom);
        float bearing = null_bundle.getFloat("campos.bearing", cpos.bearing);
        float tilt = null_bundle.getFloat("campos.tilt", cpos.tilt);

        int[] boundPoints = null_bundle.getIntArray("campos.bounds");
        GeoPoint[] bounds = null;
        // At least four ints are needed to rebuild both points; otherwise the bounds stay null.
        if (boundPoints != null && boundPoints.length >= 4) {
            GeoPoint lowerLeft = new GeoPoint(boundPoints[0], boundPoints[1]);
            GeoPoint upperRight = new GeoPoint(boundPoints[2], boundPoints[3]);
            bounds = new GeoPoint[]{lowerLeft, upperRight};
        }

        // Padding goes through setPadding, which also writes it into the saved bundle and notifies
        // the callback; missing padding keys become 0.
        setPadding(
                null_bundle.getInt("padding.left", 0),
                null_bundle.getInt("padding.top", 0),
                null_bundle.getInt("padding.right", 0),
                null_bundle.getInt("padding.bottom", 0)
        );

        // The event is not animated, so a restored camera jumps straight to its position.
        GoogleCameraEvent event = new GoogleCameraEvent(new GeoPoint(latitude, longitude), new ZoomPositionBuilder()
                .setZoom(zoom)
                .setBearing(bearing)
                .setTilt(tilt)
                .setBounds(bounds)
                .setIsAnimated(false));

        // The update is computed directly only on the main thread and with a laid-out view,
        // because it needs the view's width and height; otherwise dispatchCameraUpdate queues or
        // posts the event.
        View v = getView();
        if (Looper.myLooper() == Looper.getMainLooper() && isViewLaidOut() && v != null) {
            event.getCameraUpdate(context, mapConfiguration, v.getWidth(), v.getHeight(), new GoogleCameraUpdateCallback(this, gMap));
        }
        else {
            dispatchCameraUpdate(event);
        }
        return true;
    }

    @Override
    public void setMapCallback(MapEventCallback callback) {
        eventCallback = callback;
    }

    @Override
    public void clear() {
        // Removes everything for good, unlike onDestroy, which keeps objects pending for a later
        // map.
        clearMapObjects(false);
    }

    /**
     * Each kind of object is first marked invalid and moved from its built collection into its
     * pending one. With cameraPositionJustChanged true that is all except for tile layers, so
     * setupMap can rebuild the objects on a new map. With false, the pending objects are then
     * removed through the regular remove methods.
     */
    private void clearMapObjects(boolean cameraPositionJustChanged) {
        // Iterate through all MapMarker Objects
        for (GoogleMapMarker gmMarker : pendingLocationMarkers.values()) {
            gmMarker.markInvalid();
        }
        for (Map.Entry<String, DelayedGoogleMapMarker> entry : locationMarkers.entrySet()) {
            entry.getValue().markInvalid();
            pendingLocationMarkers.put(entry.getKey(), entry.getValue());
        }
        locationMarkers.clear();

        if (!cameraPositionJustChanged) {
            // Iterates over a copy because removeMarker edits pendingLocationMarkers. Markers that
            // removeLocationMarker keeps (selected, in map data or with hits left) are then taken
            // off the map directly and the collection is cleared, so none of them survives.
            Map<String, DelayedGoogleMapMarker> pendingMarkers = new HashMap<>(pendingLocationMarkers);
            for (DelayedGoogleMapMarker gmMarker : pendingMarkers.values()) {
                removeMarker(gmMarker.getLocationParams().getLocation());
            }
            pendingMarkers.clear();
            for (DelayedGoogleMapMarker gmMarker : pendingLocationMarkers.values()) {
                if (gmMarker.getMarker() != null) {
                    gmMarker.getMarker().remove();
                }
            }
            pendingLocationMarkers.clear();
        }

        for (GoogleMapMarker gmMarker : pendingJourneyMarkers.values()) {
            gmMarker.markInvalid();
        }
        for (Map.Entry<String, DelayedGoogleMapJourneyMarker> entry : journeyMarkers.entrySet()) {
            entry.getValue().markInvalid();
            pendingJourneyMarkers.put(entry.getKey(), entry.getValue());
        }
        journeyMarkers.clear();

        if (!cameraPositionJustChanged) {
            // removeMarker drops each journey key from pendingJourneyMarkers, so no second pass is
            // needed here.
            Map<String, DelayedGoogleMapJourneyMarker> pendingMarkers = new HashMap<>(pendingJourneyMarkers);
            for (DelayedGoogleMapJourneyMarker gmMarker : pendingMarkers.values()) {
                removeMarker(gmMarker.getJourneyParams().getJourney());
            }
            pendingMarkers.clear();
        }

        // Iterate through all MapPolyline Objects
        for (GoogleMapPolyline gmPolyLine : pendingPolylines.values()) {
            gmPolyLine.markInvalid();
        }
        for (Map.Entry<MapLine, DelayedGoogleMapPolyline> entry : polylines.entrySet()) {
            entry.getValue().markInvalid();
            pendingPolylines.put(entry.getKey(), entry.getValue());
        }
        polylines.clear();

        if (!cameraPositionJustChanged) {
            // A copy again, since removePolyline removes entries from pendingPolylines and returns
            // their z-indices.
            Map<MapLine, DelayedGoogleMapPolyline> pendingLines = new HashMap<>(pendingPolylines);
            for (MapLine mapLine : pendingLines.keySet()) {
                removePolyline(mapLine);
            }
            pendingLines.clear();
        }

        // Every layer, pending or live, is collected first and then removed, because removeLayer
        // changes the collections that would otherwise be iterated. pendingLayers is kept only
        // when cameraPositionJustChanged is true, so that onResume can add those layers back.
        pendingLayers.clear();
        for (TileUrlProvider twp : pendingTileOptions.keySet()) {
            pendingLayers.add(twp);
        }
        for (TileUrlProvider twp : tileOverlays.keySet()) {
            pendingLayers.add(twp);
        }
        for (TileUrlProvider twp : pendingLayers) {
            removeLayer(twp);
        }

        if (!cameraPositionJustChanged) {
            pendingLayers.clear();
        }
    }

    @Nullable
    @Override
    public GeoPoint getCenter() {
        // Returns null without a map, so callers must handle a missing center.
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap != null) {
            LatLng latLng = gMap.getCameraPosition().target;
            return new GeoPoint(latLng.latitude, latLng.longitude);
        }
        else {
            return null;
        }
    }

    @Override
    public void zoom(ZoomPositionBuilder params) {
        // Goes through dispatchCameraUpdate, so a zoom requested before the map exists is held and
        // applied in setupMap.
        InternalGoogleCameraEvent event = new InternalGoogleCameraEvent(params);
        dispatchCameraUpdate(event);
    }

    @Override
    public float getZoomLevel() {
        // Returns 0 without a map.
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap != null) {
            return gMap.getCameraPosition().zoom;
        }

        return 0;
    }

    @Override
    public GeoPoint fromPixels(float x, float y) {
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) return null;
        Projection projection = gMap.getProjection();
        // Screen coordinates are truncated to whole pixels before projection; the method returns
        // null without a map.
        LatLng latLng = projection.fromScreenLocation(new Point((int) x, (int) y));
        if (latLng != null) {
            return new GeoPoint(latLng.latitude, latLng.longitude);
        }
        return null;
    }

    @Override
    public Point toPixels(GeoPoint geoPoint, Point reuse) {
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null || geoPoint == null) return null;
        Projection projection = gMap.getProjection();
        Point point = projection.toScreenLocation(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
        // Writes into reuse when one is given, so the caller can avoid a new Point; returns null
        // when the map or the point is missing.
        if (reuse != null) {
            reuse.set(point.x, point.y);
            return reuse;
        }
        return point;
    }

    /**
     * Keeps the event until the map exists, otherwise posts it to the main thread.
     *
     * @param event event to handle
     */
    private void dispatchCameraUpdate(@NonNull GoogleCameraUpdateEvent event) {
        // Only the newest event is held. Posting to the main looper enqueues the runnable even
        // when already on the main thread, so the update runs after the current call has returned.
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) {
            pendingCameraEvent = event;
            return;
        }

        new Handler(Looper.getMainLooper()).post(new GoogleCameraUpdateRunnable(this, event));
    }

    /**
     * Listens for layout passes so that LayoutListener can apply the pending camera event once the
     * view has a size; does nothing without a view.
     */
    final void registerLayoutListeners() {
        if (getView() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            getView().addOnAttachStateChangeListener(layoutListener);
        }
    }

    /**
     * An unmeasured view has width or height 0, and camera updates that depend on view size cannot
     * be computed for it.
     */
    final boolean isViewLaidOut() {
        return getView() != null && getView().getWidth() > 0 && getView().getHeight() > 0;
    }

    /**
     * Linear scan of built location markers comparing native markers; pending markers and markers
     * without params are never matched.
     */
    private de.talnolor.data.Location findLocationByMarker(@NonNull Marker m) {
        for (GoogleMapMarker mapMarker : locationMarkers.values()) {
            if (mapMarker.getMarker() != null && mapMarker.getMarker().equals(m)) {
                if (mapMarker.getLocationParams() == null) continue;
                return mapMarker.getLocationParams().getLocation();
            }
        }
        return null;
    }

    /**
     * Same scan over built journey markers, skipping those without journey params.
     */
    private MatchingJourney findJourneyByMarker(@NonNull Marker m) {
        for (GoogleMapMarker mapMarker : journeyMarkers.values()) {
            if (mapMarker.getMarker() != null && mapMarker.getMarker().equals(m)) {
                if (mapMarker.getJourneyParams() == null) continue;
                return mapMarker.getJourneyParams().getJourney();
            }
        }
        return null;
    }

    /**
     * True when the location belongs to a JourneyMapData or ConnectionMapData entry whose type is
     * not TRAFFIC and the USE_MAP_FLYOUT_IN_DETAIL_MAP setting is off. The marker click handler
     * then leaves the click to the map's default handling instead of reporting it.
     */
    private boolean hasDetailMapFlyout(@NonNull Location location) {
        String locationKey = createLocationKey(location);
        for (Map.Entry<MapData, List<LocationParams>> entry : mapDataLocations.entrySet()) {
            // Traffic locations in detail maps keep the flyout
            if (entry.getKey() instanceof JourneyMapData || entry.getKey() instanceof ConnectionMapData) {
                for (LocationParams loParams : entry.getValue()) {
                    if (locationKey.equals(createLocationKey(loParams.getLocation()))
                            && loParams.getType() != LocationParamsType.TRAFFIC
                            && !TalnolorConfig.getInstance().getBool("USE_MAP_FLYOUT_IN_DETAIL_MAP", false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        // Only stored; setupMap applies it, and only when all location permissions are granted.
        myLocationEnabled = enabled;
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) return;

        gMap.setIndoorEnabled(enabled);
    }

    /**
     * Runs once for each new map, from onMapReady. The order matters: settings, style and
     * listeners first, then pending markers, lines and layers are built, then the camera is
     * restored, and padding is applied last.
     */
    @SuppressLint("MissingPermission")
    private void setupMap() {
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) {
            return;
        }

        UiSettings uiSettings = gMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setIndoorLevelPickerEnabled(false);
        uiSettings.setRotateGesturesEnabled(rotationEnabled);
        uiSettings.setTiltGesturesEnabled(tiltEnabled);
        uiSettings.setMapToolbarEnabled(false);

        // These calls come after the stored flags and replace them, so the map starts with the
        // configuration's gesture settings.
        uiSettings.setTiltGesturesEnabled(mapConfiguration.isTiltEnabled());
        uiSettings.setRotateGesturesEnabled(mapConfiguration.isRotationEnabled());

        setMapMode(mapMode);

        // The permission check guards the my-location layer, which needs location permission; this
        // is why the lint warning is suppressed on the method.
        if (permissionChecker.areAllPermissionsGranted()) {
            gMap.setMyLocationEnabled(myLocationEnabled);
        }

        rotationHelper.connect(context, gMap, this);

        gMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, de.talnolor.android.R.raw.google_maps_style));

        // Set up listeners
        gMap.setOnCameraIdleListener(new CameraIdleListener());
        MapTapListener mapTapListener = new MapTapListener();
        gMap.setOnMapClickListener(mapTapListener);
        gMap.setOnMapLongClickListener(mapTapListener);
        MarkerClickListener markerClickListener = new MarkerClickListener();
        gMap.setOnMarkerClickListener(markerClickListener);
        gMap.setOnInfoWindowClickListener(markerClickListener);
        gMap.setOnMarkerDragListener(new MarkerDragListener());
        // Kept in a field so updateLayer can queue tile cache clears until the map has loaded.
        mapLoadedCallback = new TileCacheClearer();
        gMap.setOnMapLoadedCallback(mapLoadedCallback);

        // Add pending markers (they were added pre-map-creation)
        List<String> removeIds;
        // Keys are collected and removed after the loop, because removing from a HashMap while
        // iterating its entry set throws ConcurrentModificationException.
        removeIds = new LinkedList<>();
        for (Map.Entry<String, DelayedGoogleMapMarker> entry : pendingLocationMarkers.entrySet()) {
            entry.getValue().buildMarker(gMap);
            locationMarkers.put(entry.getKey(), entry.getValue());
            removeIds.add(entry.getKey());
        }
        for (String removeId : removeIds) {
            pendingLocationMarkers.remove(removeId);
        }

        removeIds = new LinkedList<>();
        for (Map.Entry<String, DelayedGoogleMapJourneyMarker> entry : pendingJourneyMarkers.entrySet()) {
            entry.getValue().buildMarker(gMap);
            journeyMarkers.put(entry.getKey(), entry.getValue());
            removeIds.add(entry.getKey());
        }
        for (String removeId : removeIds) {
            pendingJourneyMarkers.remove(removeId);
        }
        // Add pending polylines (they were added pre-map-creation)
        List<MapLine> rmPoly;
        rmPoly = new LinkedList<>();
        for (Map.Entry<MapLine, DelayedGoogleMapPolyline> entry : pendingPolylines.entrySet()) {
            // Polylines queued before the map existed get their native lines built here from the
            // recorded widths, z-indices and style.
            entry.getValue().buildMarker(gMap);
            polylines.put(entry.getKey(), entry.getValue());
            rmPoly.add(entry.getKey());
        }
        for (MapLine mp : rmPoly) {
            pendingPolylines.remove(mp);
        }

        // Add pending map tile layers
        List<TileUrlProvider> rmTWP;
        rmTWP = new LinkedList<>();
        for (Map.Entry<TileUrlProvider, TileOverlayOptions> entry : pendingTileOptions.entrySet()) {
            // Each pending option becomes a live overlay, so a layer added before the map existed
            // appears now.
            TileOverlay overlay = gMap.addTileOverlay(entry.getValue());
            tileOverlays.put(entry.getKey(), overlay);
            rmTWP.add(entry.getKey());
        }
        for (TileUrlProvider twp : rmTWP) {
            pendingTileOptions.remove(twp);
        }

        // Restore saved camera position
        if (savedCameraParameters != null && pendingCameraEvent == null) {
            // The saved camera is used only when no camera event is pending, so an explicit
            // request made before the map existed takes precedence over the restored position.
            setCameraParameters(savedCameraParameters);
        }
        if (pendingCameraEvent != null) {
            dispatchCameraUpdate(pendingCameraEvent);
        }

        // Set after the camera calls; since dispatchCameraUpdate only posts its event, this
        // padding is already in place when that event runs.
        gMap.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Clears the tile cache of overlays once the map has loaded; until then the overlays are kept.
     */
    static class TileCacheClearer implements GoogleMap.OnMapLoadedCallback {
        private boolean loaded;
        /**
         * Weak references, so a queued overlay is not kept reachable by this list alone;
         * references that were cleared are skipped in onMapLoaded.
         */
        private List<WeakReference<TileOverlay>> pendingOverlays = new LinkedList<>();

        private TileCacheClearer() {
        }

        /**
         * Both methods are synchronized on the clearer, so a request cannot be queued after the
         * list has been drained and then be missed.
         */
        @Override
        public synchronized void onMapLoaded() {
            loaded = true;

            for (WeakReference<TileOverlay> pendingWeakReference : pendingOverlays) {
                TileOverlay to = pendingWeakReference.get();
                if (to != null) {
                    to.clearTileCache();
                }
            }
            pendingOverlays.clear();
        }

        /**
         * Clears at once after the first load, otherwise keeps a weak reference until onMapLoaded
         * runs.
         */
        public synchronized void clearTileCacheWhenLoaded(@NonNull TileOverlay overlay) {
            if (loaded) {
                overlay.clearTileCache();
            }
            else {
                WeakReference<TileOverlay> overlayWeakReference = new WeakReference<>(overlay);
                pendingOverlays.add(overlayWeakReference);
            }
        }
    }

    /**
     * Returns null without a map; otherwise the northeast corner first and the southwest corner
     * second, the order that getCameraParameters stores.
     */
    private GeoPoint[] getVisibleBounds() {
        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap == null) {
            return null;
        }

        Projection projection = gMap.getProjection();
        LatLngBounds bounds = projection.getVisibleRegion().latLngBounds;

        GeoPoint[] result = new GeoPoint[2];
        result[0] = new GeoPoint(bounds.northeast.latitude, bounds.northeast.longitude);
        result[1] = new GeoPoint(bounds.southwest.latitude, bounds.southwest.longitude);
        return result;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        // Writing the padding into the saved bundle keeps a later restore in onResume or setupMap
        // from bringing back old padding.
        if (savedCameraParameters != null) {
            savedCameraParameters.putInt("padding.left", paddingLeft);
            savedCameraParameters.putInt("padding.top", paddingTop);
            savedCameraParameters.putInt("padding.right", paddingRight);
            savedCameraParameters.putInt("padding.bottom", paddingBottom);
        }

        com.google.android.gms.maps.GoogleMap gMap = getGoogleMap();
        if (gMap != null) {
            gMap.setPadding(left, top, right, bottom);
        }

        // The callback is read once into a local and notified on every call, even when the values
        // have not changed.
        MapEventCallback callback = this.eventCallback;
        if (callback != null) {
            callback.onMapPaddingChanged();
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
    public void bringToFront() {
        // Only sets a flag read in onCreateView, so it must be called before the view is created
        // to have any effect.
        broughtToFront = true;
    }

    @NonNull
    @Override
    public List<Location> getAddedLocations() {
        // Reads each MapData's current location list rather than the copies stored by addMapData;
        // locations added by plain addMarker are not included.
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

    /**
     * Reports the camera position to the map callback once the camera has settled.
     */
    class CameraIdleListener implements com.google.android.gms.maps.GoogleMap.OnCameraIdleListener {
        /**
         * Reports the settled camera with its visible bounds to the callback.
         */
        private CameraIdleListener() {
        }

        @Override
        public void onCameraIdle() {
            if (googleMap == null) return;

            CameraPosition cpos = googleMap.getCameraPosition();
            // Positions with both latitude and longitude within 5 degrees of 0 are not reported,
            // which includes the library's initial camera target of 0,0. For example (2, -3) is
            // skipped, while (10, 0) is reported.
            if (Math.abs(cpos.target.latitude) < 5 && Math.abs(cpos.target.longitude) < 5)
                return;

            if (eventCallback != null) {
                GoogleCameraEvent event = new GoogleCameraEvent(new GeoPoint(cpos.target.latitude, cpos.target.longitude), new ZoomPositionBuilder()
                        .setZoom(cpos.zoom)
                        .setBearing(cpos.bearing)
                        .setTilt(cpos.tilt)
                        .setBounds(getVisibleBounds()));
                eventCallback.onCameraChange(event);
            }
        }
    }

    /**
     * Stores the map before calling setupMap, because setupMap and everything it calls read the
     * map through getGoogleMap.
     */
    class MapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback {
        private MapReadyCallback() {
        }

        @Override
        public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
            GoogleMapComponent.this.setGoogleMap(googleMap);
            GoogleMapComponent.this.setupMap();
        }
    }

    class MarkerClickListener implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {
        private MarkerClickListener() {
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            // Info window clicks are reported only for built location markers; journey markers
            // produce no event here.
            Location l = findLocationByMarker(marker);

            if (eventCallback != null && l != null) {
                LocationGeoEvent event = new LocationGeoEvent(l);
                eventCallback.onInfoWindowClicked(event);
            }
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true consumes the click, so the map neither centers on the marker nor
            // opens its info window. Draggable markers are consumed without any event.
            if (marker.isDraggable()) {
                return true;
            }

            de.talnolor.data.Location l = findLocationByMarker(marker);

            if (eventCallback != null && l != null) {
                // The only path that returns false: the map's default marker handling runs and no
                // location event is sent.
                if (hasDetailMapFlyout(l)) {
                    return false;
                }

                LocationGeoEvent event = new LocationGeoEvent(l);
                eventCallback.onLocationClicked(event);
            }

            // The marker is also checked against journey markers, and the journey callback fires
            // when it matches one.
            MatchingJourney journey = findJourneyByMarker(marker);
            if (eventCallback != null && journey != null) {
                JourneyGeoEvent event = new JourneyGeoEvent(journey);
                eventCallback.onJourneyClicked(event);
            }

            return true;
        }
    }

    class MapTapListener implements GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
        private MapTapListener() {
        }

        @Override
        public void onMapClick(LatLng point) {
            // With location permissions, the tap point and this listener go to
            // LastLocationCallback; without them, the click is reported at once.
            if (permissionChecker.areAllPermissionsGranted()) {
                locationService.getLastLocation(new LastLocationCallback(this, point));
            }
            else {
                notifyMapClicked(point);
            }
        }

        public void notifyMapClicked(LatLng point) {
            if (eventCallback != null) {
                eventCallback.onMapClicked(new GeoEvent(new GeoPoint(point.latitude, point.longitude)));
            }
        }

        @Override
        public void onMapLongClick(LatLng point) {
            if (eventCallback != null) {
                eventCallback.onMapLongClicked(new GeoEvent(new GeoPoint(point.latitude, point.longitude)));
            }
        }

        /**
         * Compares the screen-pixel distance between the tap and the user's position with the
         * touch slop plus the location marker radius. Returns false without a map or with the
         * my-location layer off, which also ensures toPixels gets a map and does not return null.
         */
        final boolean isTapNearLocation(LatLng latLngPoint, GeoPositioning userGeoPositioning) {
            if (latLngPoint == null || userGeoPositioning == null || getGoogleMap() == null
                    || !getGoogleMap().isMyLocationEnabled()) {
                return false;
            }
            GeoPoint geoPoint = userGeoPositioning.getPoint();
            GeoPoint pointInGeoPoint = new GeoPoint(latLngPoint.latitude, latLngPoint.longitude);
            Point userPositionScreenPoint = toPixels(geoPoint, null);
            Point tapPositionScreenPoint = toPixels(pointInGeoPoint, null);

            // Example: user at (100, 100), tap at (103, 104) gives distx 3 and disty 4, so dist is
            // 5; with a slop of 16 and a radius of 12 the limit is 28, so the tap counts as near.
            int distx = Math.abs(userPositionScreenPoint.x - tapPositionScreenPoint.x);
            int disty = Math.abs(userPositionScreenPoint.y - tapPositionScreenPoint.y);
            double dist = Math.sqrt(distx * distx + disty * disty);

            // touch slop plus the radius of the location marker
            int size = (int) (ViewConfiguration.get(context).getScaledTouchSlop() + context.getResources().getDimensionPixelSize(R.dimen.haf_map_location_marker_radius));
            return dist <= size;
        }
    }

    class MarkerDragListener implements GoogleMap.OnMarkerDragListener {
        private MarkerDragListener() {
        }

        @Override
        public void onMarkerDragStart(Marker marker) {
        }

        @Override
        public void onMarkerDrag(Marker marker) {
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            // The new position is reported even for markers that are not in locationMarkers, in
            // which case mapMarker is null.
            Location l = findLocationByMarker(marker);
            MapMarker mapMarker = null;
            if (l != null) {
                mapMarker = locationMarkers.get(createLocationKey(l));
            }

            if (eventCallback != null) {
                eventCallback.onMarkerDragged(mapMarker, new GeoEvent(new GeoPoint(marker.getPosition().latitude, marker.getPosition().longitude)));
            }
        }
    }

    /**
     * Dispatches a pending camera event once the view has been laid out and is visible.
     */
    class LayoutListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Registered through registerLayoutListeners; it removes itself so that it fires at most
         * once per registration.
         */
        private LayoutListener() {
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // irrelevant
        }

        /**
         * Removes both registrations, so a detached view no longer holds this listener.
         */
        @Override
        public void onViewDetachedFromWindow(View v) {
            // always remove
            v.removeOnAttachStateChangeListener(this);
            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            View v = getView();
            if (v != null) {
                // always remove
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The listener is already removed, so if the view is not laid out or not visible
                // on this pass, the pending event waits for another trigger such as setupMap or a
                // new registration.
                if (isViewLaidOut() && v.getVisibility() == View.VISIBLE && pendingCameraEvent != null) {
                    dispatchCameraUpdate(pendingCameraEvent);
                }
            }
        }
    }
}
