/*
 * Chooses which indoor floor views to show for the station nearest the camera center, and keeps
 * the floor chooser, the mobility map's data view and the shown connection in step with that
 * choice. Recalculation is triggered by camera changes (only while the mobility manager is
 * disabled), by new location lists from the mobility manager, and by the user picking a floor.
 * Listeners are attached on lifecycle start and removed on stop. Connections refreshed for a floor
 * view are cached by the view's unique id, so switching back to that floor reuses them.
 */
package de.talnolor.maps.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.Toast;

import de.talnolor.app.InternetException;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.DataView;
import de.talnolor.data.FloorInfo;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.ConnectionRequestBase;
import de.talnolor.data.request.connection.ConnectionRequestFactory;
import de.talnolor.data.request.connection.WrappingConnectionRequestService;
import de.talnolor.data.request.connection.NoOpConnectionListener;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.data.MobilityMapJsonJob;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.floorchooser.FloorChooserView;
import de.talnolor.maps.floorchooser.FloorChooserViewModel;
import de.talnolor.maps.layer.IndoorMapDataViewLayer;
import de.talnolor.maps.listener.SimpleMapEventListener;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.GeoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class IndoorMapLevelManager implements LifecycleObserver {
    final BasicMapScreen mapScreen;
    private final MobilityMapManager mobilityManager;
    MapData mapData;
    private CameraEvent cameraEvent;
    private ConnectionListener connectionListener;
    private ConnectionRequestBase requestService;

    /**
     * Keyed by DataView unique id. The null key holds the requested connection shown without a
     * floor. In this class entries are only added, never removed.
     */
    Map<String, Connection> connectionsByUniqueId = new HashMap<>();

    /**
     * Last chosen location, reused by selectFloorViews when no candidate qualifies and the camera
     * center is still within 2000 by GeoUtils.distance.
     */
    private volatile Location lastLocation;
    IndoorMapDataViewLayer indoorLayer;

    private MobilityMapJsonJob.OnLocationsChangedListener locationsListener = new LocationsListener();
    /** Hands the mobility map's loaded locations to the locations listener. */
    private final Observer<List<LocationParams>> locationsObserver = locations -> locationsListener.onLocationsChanged(new Vector<>(locations));
    private final LifecycleOwner lifecycleOwner;
    private CameraListener mapEventListener = new CameraListener();

    /**
     * Registers itself with the owner's lifecycle at once, so start and stop follow the owner. The
     * request service wraps an online connection request factory built from the screen's context.
     */
    public IndoorMapLevelManager(@NonNull final BasicMapScreen mapScreen, @NonNull final MobilityMapManager mobilityManager, @NonNull final LifecycleOwner lifecycleOwner) {
        this.mapScreen = mapScreen;
        this.mobilityManager = mobilityManager;
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
        requestService = new WrappingConnectionRequestService(ConnectionRequestFactory.createOnline(mapScreen.getContext()), null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
        // The locations observer is bound to the lifecycle owner as well as being removed
        // explicitly in stop.
        mobilityManager.getLocationParams().observe(lifecycleOwner, locationsObserver);
        mapScreen.addMapEventListener(mapEventListener);
        mapScreen.addFloorListener(floorChosenListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        mobilityManager.getLocationParams().removeObserver(locationsObserver);
        mapScreen.removeMapEventListener(mapEventListener);
        mapScreen.removeFloorListener(floorChosenListener);
    }

    /**
     * Stores the map data. Its locations feed collectLocationsInView, and it is removed from the
     * screen whenever a floor's connection is shown.
     */
    public void setConnection(@Nullable MapData mapData) {
        this.mapData = mapData;
    }

    /**
     * Builds a new list: the given locations first, then those map data locations whose point lies
     * inside the camera bounds. A null list yields only the map data part.
     */
    private List<LocationParams> collectLocationsInView(@Nullable Vector<LocationParams> locations) {
        List<LocationParams> filteredLocations = new LinkedList<>();
        if (locations != null) {
            filteredLocations.addAll(locations);
        }

        // Locations der Kartendaten hinzufügen, die im sichtbaren Bereich liegen.
        if (mapData != null) {
            List<LocationParams> mapDateLocations = mapData.getLocations();

            GeoPoint[] bounds = cameraEvent != null ? cameraEvent.getBounds() : null;
            // Map data locations are skipped unless the camera supplies exactly two non-null
            // corner points.
            if (bounds != null && bounds.length == 2 && bounds[0] != null && bounds[1] != null) {
                for (LocationParams location : mapDateLocations) {
                    // Min and max make the rectangle independent of corner order. For example,
                    // corners (52.5e6, 13.4e6) and (52.4e6, 13.5e6) give the rectangle from
                    // (52.4e6, 13.4e6) to (52.5e6, 13.5e6).
                    GeoRect rect = new GeoRect(
                            Math.min(bounds[0].getLatitudeE6(), bounds[1].getLatitudeE6()),
                            Math.min(bounds[0].getLongitudeE6(), bounds[1].getLongitudeE6()),
                            Math.max(bounds[0].getLatitudeE6(), bounds[1].getLatitudeE6()),
                            Math.max(bounds[0].getLongitudeE6(), bounds[1].getLongitudeE6()));
                    if (GeoUtils.isPointInRect(location.getLocation().getGeoPoint(), rect)) {
                        filteredLocations.add(location);
                    }
                }
            }
        }

        return filteredLocations;
    }

    private void updateFloors(@NonNull List<LocationParams> locations) {
        // With no context or while offline, nothing is updated at all, not even the floor chooser.
        if (mapScreen.getContext() == null || !AppUtils.isDeviceOnline(mapScreen.getContext())) {
            return;
        }
        List<DataView> dataViews = selectFloorViews(locations);
        final FloorChooserViewModel floorChooserViewModel = mapScreen.getFloorChooserViewModel();
        // Decision: with no views or no chooser, the floor is cleared. A single view is shown
        // directly. With several views, the chooser's selected floor is kept if it is among them;
        // otherwise the selection is reset and no floor is shown. An empty list also shows none.
        if (dataViews == null || floorChooserViewModel == null) {
            showDataView(null);
        } else {
            if (dataViews.size() == 1) {
                showDataView(dataViews.get(0));
            } else if (dataViews.size() > 1 && floorChooserViewModel != null) {
                if (containsView(dataViews, floorChooserViewModel.getSelectedFloor().getValue())) {
                    showDataView(floorChooserViewModel.getSelectedFloor().getValue());
                } else {
                    floorChooserViewModel.selectFloor(null);
                    showDataView(null);
                }
            } else {
                showDataView(null);
            }
        }
        // Indoor mode is updated on the UI thread, and the available floors are pushed to the
        // chooser after the data view has been chosen.
        AppUtils.runOnUiThread(() -> updateIndoorState(dataViews));
        updateAvailableFloors(dataViews);
    }

    private void updateIndoorState(List dataViews) {
        // Indoor is enabled exactly when there are no floor views to offer.
        mapScreen.setIndoorEnabled(dataViews == null || dataViews.size() == 0);
    }

    /**
     * Matches by unique id rather than identity. A null selection never matches.
     */
    private boolean containsView(@NonNull List<DataView> dataViews, @Nullable DataView dataView) {
        if (dataView == null) {
            return false;
        }
        for (DataView view : dataViews) {
            if (view.getUniqueId().equals(dataView.getUniqueId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wählt aus mehreren Locations eine aus und gibt die DataViews dieser Location
     * @param locations die verfügbaren Locations
     * @return die Datenansichten
     */
    @Nullable
    private List<DataView> selectFloorViews(@NonNull List<LocationParams> locations) {
        // Daten bei niedrigen Zoomstufen nicht anzeigen.
        if (cameraEvent == null || cameraEvent.getZoom() < 12) {
            return null;
        }

        // Scans the candidates and keeps the qualifying location nearest the camera center,
        // together with its lowest sub-group index.
        long minDistance = Long.MAX_VALUE;
        Location selectedLocation = null;
        int selectedSubGroup = Integer.MAX_VALUE;
        for (LocationParams params : locations) {
            if (params == null) {
                continue;
            }
            Location location = params.getLocation();
            if (location == null) {
                continue;
            }
            // A location's main mast, when present, stands in for it, and the mast's floor info is
            // used.
            if (location.getMainMast() != null) {
                location = location.getMainMast();
            }
            FloorInfo floorInfo = location.getFloorInfo();
            if (floorInfo == null) {
                continue;
            }

            List<DataView> dataViews = floorInfo.getViews();
            if (dataViews == null) {
                continue;
            }
            boolean hasFloor = false;
            int minSubGroupIndex = Integer.MAX_VALUE;
            int lastGroupIndex = Integer.MIN_VALUE;
            int groupIndexCount = 0;
            for (DataView dataView : dataViews) {
                if (dataView == null) {
                    continue;
                }
                // Counts changes of group index between consecutive views. For example, groups
                // 0,0,1 count 2 and 0,1,0 count 3. Any count above one rejects the location.
                if (dataView.getGroupIndex() != lastGroupIndex) {
                    lastGroupIndex = dataView.getGroupIndex();
                    groupIndexCount++;
                }
                minSubGroupIndex = Math.min(minSubGroupIndex, dataView.getSubGroupIndex());
                if (dataView.getGroupIndex() != 0 || dataView.getSubGroupIndex() != 0) {
                    hasFloor = true;
                }
            }
            // Also rejected when every view is group 0, sub-group 0, meaning there is no real
            // floor.
            if (!hasFloor || groupIndexCount > 1) {
                continue;
            }
            // Locations ohne auswählbare Etage in der kleinsten Untergruppe überspringen.
            boolean onlyElevator = true;
            // At least one view of the lowest sub-group must have a non-zero index. Views with
            // index 0 are also left out of the result below.
            for (DataView dataView : dataViews) {
                if (dataView == null) {
                    continue;
                }
                if (dataView.getSubGroupIndex() == minSubGroupIndex && dataView.getIndex() != 0) {
                    onlyElevator = false;
                }
            }
            if (onlyElevator) {
                continue;
            }

            long distance = distanceToCenter(location);
            // A strictly smaller distance wins, so ties keep the earlier location. The first
            // qualifier is taken even when its distance is Long.MAX_VALUE.
            if (selectedLocation == null || distance < minDistance) {
                minDistance = distance;
                selectedLocation = location;
                selectedSubGroup = minSubGroupIndex;
            }
        }

        // Ohne Treffer die zuletzt gewählte Location verwenden, sofern sie nah genug an der Kameraposition liegt.
        if (selectedLocation == null && lastLocation != null) {
            // Fallback: the remembered location is reused with its lowest sub-group if the camera
            // center is within 2000 of it; it is not rechecked against the rules above. If it is
            // farther away, it is forgotten.
            if (distanceToCenter(lastLocation) < 2000) {
                FloorInfo floorInfo = lastLocation.getFloorInfo();
                if (floorInfo != null) {
                    List<DataView> dataViews = floorInfo.getViews();
                    if (dataViews != null) {
                        for (DataView dataView : dataViews) {
                            if (dataView == null) {
                                continue;
                            }
                            selectedSubGroup = Math.min(selectedSubGroup, dataView.getSubGroupIndex());
                        }
                    } else {
                        selectedSubGroup = Integer.MAX_VALUE;
                    }
                    selectedLocation = lastLocation;
                }
            } else {
                lastLocation = null;
            }
        }

        if (selectedLocation != null) {
            // Remembered before its views are read, so a location that yields no views still
            // becomes the fallback.
            lastLocation = selectedLocation;
            List<DataView> dataViews = new LinkedList<>();
            FloorInfo floorInfo = selectedLocation.getFloorInfo();
            if (floorInfo == null) {
                return null;
            }
            List<DataView> dataViewsOfLocation = floorInfo.getViews();
            if (dataViewsOfLocation == null) {
                return null;
            }
            for (DataView dataView : dataViewsOfLocation) {
                if (dataView == null) {
                    continue;
                }
                // The result holds the views of the chosen sub-group with non-zero index. It can
                // be empty, which updateFloors treats as showing no floor.
                if (dataView.getSubGroupIndex() == selectedSubGroup && dataView.getIndex() != 0) {
                    dataViews.add(dataView);
                }
            }
            return dataViews;
        } else {
            return null;
        }
    }

    /**
     * Returns Long.MAX_VALUE when the location has no point or the camera gives no center, so such
     * a location loses to any measurable one.
     */
    private long distanceToCenter(Location location) {
        GeoPoint point = location.getGeoPoint();
        GeoPoint center = cameraEvent != null ? cameraEvent.getCenter() : null;
        if (point != null && center != null) {
            return GeoUtils.distance(point, center);
        }
        return Long.MAX_VALUE;
    }

    /**
     * The chooser gets an empty list instead of null when there are no floor views.
     */
    private void updateAvailableFloors(@Nullable List<DataView> dataViews) {
        FloorChooserViewModel floorChooserViewModel = mapScreen.getFloorChooserViewModel();
        if (floorChooserViewModel != null) {
            if (dataViews == null) {
                dataViews = new ArrayList<>();
            }
            floorChooserViewModel.setFloors(dataViews);
        }
    }

    private void showDataView(@Nullable DataView view) {
        // The map is updated only when the mobility manager accepts the view, that is, when
        // setDataView returns true.
        if (mobilityManager.setDataView(view)) {
            mobilityManager.updateData();
            postDataView(view);
        }
    }

    @AnyThread
    private void postDataView(@Nullable final DataView view) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Map data is removed before a connection is added, so the two are not shown
                // together.
                if (mapData != null) {
                    mapScreen.removeMapData(mapData);
                }
                if (view != null) {
                    // A cached connection for this floor is shown directly. Otherwise the screen's
                    // requested connection is refreshed for this view, and the listener caches the
                    // result under the view's unique id.
                    if (connectionsByUniqueId.containsKey(view.getUniqueId())) {
                        mapScreen.addConnection(connectionsByUniqueId.get(view.getUniqueId()));
                    } else {
                        Connection connection = mapScreen.getRequestedConnection();
                        if (connection != null) {
                            refreshConnection(connection, view);
                        }
                    }
                } else {
                    Connection connection = mapScreen.getRequestedConnection();
                    if (connection != null) {
                        // Without a floor, the requested connection is shown as is and stored
                        // under the null key, with no refresh.
                        connectionsByUniqueId.put(null, connection);
                        mapScreen.addConnection(connection);
                    }
                }
            }
        });
    }

    /**
     * Removes the previous listener before each new request, so only the newest request's listener
     * stays attached. That listener carries the floor's unique id for caching.
     */
    private void refreshConnection(@NonNull Connection connection, @Nullable DataView dataView) {
        if (connectionListener != null) {
            requestService.removeCallback(connectionListener);
            requestService.flush();
        }
        requestService.addCallback(connectionListener = new ConnectionListener(dataView != null ? dataView.getUniqueId() : null));
        requestService.refreshSingleConnection(connection, null, dataView);
    }


    private FloorChooserView.FloorChangeListener floorChosenListener = new FloorChooserView.FloorChangeListener() {
        @Override
        public void onFloorChanged(@Nullable DataView view) {
            showDataView(view);
        }
    };

    class ConnectionListener extends NoOpConnectionListener {
        private String uniqueId;

        private ConnectionListener(@Nullable String uniqueId) {
            this.uniqueId = uniqueId;
        }

        @Override
        public void onSearchRequested(@NonNull Connection connection, @Nullable ConnectionList connectionList) {
            onConnectionRefreshed(connection, null);
        }

        public void onConnectionRefreshed(final Connection connection, ConnectionHolder connectionHolder) {
            // The first connection per floor id is kept and later ones do not overwrite it.
            // Results for a null id are not cached.
            if (uniqueId != null && !connectionsByUniqueId.containsKey(uniqueId)) {
                connectionsByUniqueId.put(uniqueId, connection);
            }
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyConnection(connection);
                }
            });
        }

        private void applyConnection(Connection connection) {
            mapScreen.removeMapData(mapData);
            mapScreen.addConnection(connection);
        }

        @Override
        public void onResult(final ErrorInfo error) {
            // Errors are shown as short toasts on the UI thread, and only while the screen still
            // has a context.
            AppUtils.runOnUiThread(() -> {
                Context context = mapScreen.getContext();
                if (context != null) {
                    Toast.makeText(context, ErrorMessageFormatter.formatErrorForOutput(context, error), Toast.LENGTH_SHORT).show();
                }
            });
        }

        public void onError(final RequestError error) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRequestError(error);
                }
            });
        }

        private void showRequestError(RequestError error) {
            Context context = mapScreen.getContext();
            if (context != null) {
                Toast.makeText(context, ErrorMessageFormatter.formatErrorForOutput(context, error), Toast.LENGTH_SHORT).show();
            }
        }

        public void onInternetException(final InternetException e) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showInternetError(e);
                }
            });
        }

        private void showInternetError(InternetException e) {
            Context context = mapScreen.getContext();
            if (context != null) {
                Toast.makeText(context, ErrorMessageFormatter.formatErrorForOutput(context, e), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class CameraListener extends SimpleMapEventListener {
        private CameraListener() {
        }

        @Override
        public void onCameraChange(@NonNull CameraEvent event) {
            // The camera event is stored first, because location collection and floor selection
            // read it. A recalculation runs here only while the mobility manager is disabled, and
            // then only map data locations count; otherwise updates arrive through the locations
            // observer.
            cameraEvent = event;
            if (!mobilityManager.isEnabled()) {
                updateFloors(collectLocationsInView(null));
            }
        }
    }

    class LocationsListener implements MobilityMapJsonJob.OnLocationsChangedListener {

        private LocationsListener() {
        }

        @Override
        public void onLocationsChanged(Vector<LocationParams> locations) {
            // Each new location list from the mobility manager, plus map data in view, triggers a
            // full floor recalculation.
            updateFloors(collectLocationsInView(locations));
        }

        @Override
        public void onError() {

        }

        @Override
        public void onInterrupted() {

        }
    }
}
