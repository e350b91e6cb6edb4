/*
 * Decides which indoor floor levels the map offers and which indoor tile layer it shows. Point
 * data changes and camera events feed filterLocations, which merges the given locations with the
 * newest map data locations inside the camera bounds. findFloorLevels then picks the nearest
 * location with a usable single-group floor structure and returns the indexed views of its lowest
 * level. updateIndoor turns that list into an indoor layer, the map's indoor flag and the floor
 * chooser's options. Selecting a floor shows its layer and updates the map from a cached
 * Connection or, if none is cached, from a new floor request whose result is cached by group key.
 */
package de.talnolor.maps.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.DataView;
import de.talnolor.data.FloorInfo;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.ConnectionRequestBase;
import de.talnolor.data.request.connection.ConnectionRequestFactory;
import de.talnolor.data.request.connection.NoOpConnectionListener;
import de.talnolor.data.request.connection.WrappingConnectionRequestService;
import de.talnolor.map.viewmodel.MapDataHolder;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.floorchooser.FloorChooserViewModel;
import de.talnolor.maps.layer.BaseMapTileProvider;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.livedata.EventKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import java.util.Map;

public class IndoorLocationManager {

    public final MapViewModel viewModel;
    public final MapComponent mapComponent;
    public final Context context;
    /**
     * Cache of loaded connections keyed by floor group key; the first result for a key is kept,
     * and nothing here removes entries.
     */
    public final Map<String, Connection> floorEntries = new HashMap<>();
    /**
     * Remembers the last chosen location so that findFloorLevels can keep offering its floors
     * while the camera stays near it.
     */
    public volatile Location lastIndoorLocation;
    /**
     * The latest camera event; while it is null, no map data locations are added by bounds and no
     * floor levels are found.
     */
    public CameraEvent cameraEvent;
    public BaseMapTileProvider indoorLayer;
    /**
     * Only the most recent request callback stays registered; requestFloorRoute swaps it out.
     */
    public LocationRequestCallback requestCallback;
    public final ConnectionRequestBase connectionRequest;

    public IndoorLocationManager(Context context, MapViewModel viewModel, LiveData<List<LocationParams>> pointData, MapComponent mapComponent, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.viewModel = viewModel;
        this.mapComponent = mapComponent;

        pointData.observe(lifecycleOwner, this::onLocationsChanged);

        connectionRequest = new WrappingConnectionRequestService(ConnectionRequestFactory.createOnline(context), null);

        // Camera events arrive through an event wrapper keyed by this class name, and floor
        // selections arrive from the view model's floor LiveData.
        EventKt.observeEvent(viewModel.getCameraEvents(), lifecycleOwner, getClass().getName(), this::onCameraChanged);
        viewModel.getFloorLiveData().observe(lifecycleOwner, this::onFloorChanged);
    }

    private void onLocationsChanged(List<LocationParams> locations) {
        updateIndoor(filterLocations(locations));
    }

    public final List<LocationParams> filterLocations(List<LocationParams> toAdd) {
        // A fresh list, so the caller's list is never changed; a location present in both sources
        // appears twice.
        List<LocationParams> locations = new LinkedList<>();
        if (toAdd != null) {
            locations.addAll(toAdd);
        }

        final MapDataHolder data = CollectionsKt.lastOrNull(viewModel.getMapDataSet().getValue());
        if (data != null) {
            List<LocationParams> pointData = data.getMapData().getLocations();
            GeoPoint[] cameraBounds = cameraEvent != null ? cameraEvent.getBounds() : null;
            if (cameraBounds != null && cameraBounds.length == 2 && cameraBounds[0] != null && cameraBounds[1] != null) {
                // Bounds index 1 and index 0 are passed to GeoRect in that order; without complete
                // bounds no map data locations are added.
                GeoRect geoRect = new GeoRect(cameraBounds[1], cameraBounds[0]);
                for (LocationParams lp : pointData) {
                    if (GeoUtils.isPointInRect(lp.getLocation().getGeoPoint(), geoRect)) {
                        locations.add(lp);
                    }
                }
            }
        }
        return locations;
    }

    /**
     * Floors match by group key only, and a null candidate never matches.
     */
    public final boolean containsFloor(List<DataView> list, DataView data) {
        if (data == null) {
            return false;
        }
        for (DataView dv : list) {
            if (dv.getGroupKey().equals(data.getGroupKey())) {
                return true;
            }
        }
        return false;
    }

    public final long distanceToCamera(Location location) {
        GeoPoint p1 = location.getGeoPoint();
        GeoPoint p2 = cameraEvent != null ? cameraEvent.getCenter() : null;
        if (p1 != null && p2 != null) {
            return GeoUtils.distance(p1, p2);
        }
        // A missing point gives Long.MAX_VALUE, so such a location never replaces a nearer
        // candidate and never passes the 2000 check below.
        return Long.MAX_VALUE;
    }

    public final List<DataView> findFloorLevels(List<LocationParams> locationParams) {
        // Below zoom 12, or before any camera event, no floor levels are offered.
        if (cameraEvent == null || cameraEvent.getZoom() < 12) {
            return null;
        }
        int floorLevel = 0;
        Location nearestLocation = null;
        for (LocationParams lp : locationParams) {
            if (lp == null) {
                continue;
            }
            Location location = lp.getLocation();
            if (location == null) {
                continue;
            }
            // Floor data comes from the main mast when one exists.
            if (location.getMainMast() != null) {
                location = location.getMainMast();
            }
            FloorInfo floorInfo = location.getFloorInfo();
            if (floorInfo == null) {
                continue;
            }
            List<DataView> nodeList = floorInfo.getViews();
            if (nodeList == null) {
                continue;
            }
            int minSubGroupIndex = Integer.MAX_VALUE;
            int groupIndex = Integer.MIN_VALUE;
            int groupCount = 0;
            int subGroupIndex = 0;
            for (DataView node : nodeList) {
                if (node == null) {
                    continue;
                }
                // Counts changes of group index between consecutive views, so any mix of group
                // indices yields more than one and the location is skipped.
                if (node.getGroupIndex() != groupIndex) {
                    groupIndex = node.getGroupIndex();
                    groupCount++;
                }
                minSubGroupIndex = Math.min(minSubGroupIndex, node.getSubGroupIndex());
                // Views at group 0 and sub-group 0 are not counted, so a location with only such
                // views is skipped.
                if (node.getGroupIndex() == 0 && node.getSubGroupIndex() == 0) {
                    continue;
                }
                subGroupIndex++;
            }
            // Example: views (group 1, sub 2, index 0), (1, 2, 3) and (1, 3, 1) give groupCount 1,
            // a count of 3 and minimum sub-group 2. The view with index 3 passes the next check,
            // so level 2 is chosen and only that view is returned.
            if (subGroupIndex == 0 || groupCount > 1) {
                continue;
            }
            // the lowest level needs at least one node with an index
            boolean hasIndexedNode = false;
            for (DataView node : nodeList) {
                if (node == null) {
                    continue;
                }
                if (node.getSubGroupIndex() == minSubGroupIndex && node.getIndex() != 0) {
                    hasIndexedNode = true;
                    break;
                }
            }
            if (!hasIndexedNode) {
                continue;
            }
            // Only a strictly nearer location wins, so among equal distances the first in the list
            // is kept.
            if (nearestLocation == null || distanceToCamera(location) < distanceToCamera(nearestLocation)) {
                floorLevel = minSubGroupIndex;
                nearestLocation = location;
            }
        }
        // if there was no match, reuse the last location while it is still near
        if (nearestLocation == null && lastIndoorLocation != null) {
            // The last location is reused only while it lies within 2000 of the camera center;
            // otherwise it is forgotten. Its level is the smallest sub-group, taken without the
            // checks above. With no views that level is Integer.MAX_VALUE, which matches nothing
            // and gives an empty list.
            if (distanceToCamera(lastIndoorLocation) < 2000) {
                FloorInfo floorInfo = lastIndoorLocation.getFloorInfo();
                if (floorInfo != null) {
                    int minSubGroupIndex = Integer.MAX_VALUE;
                    List<DataView> dvs = floorInfo.getViews();
                    if (dvs != null) {
                        for (DataView dv : dvs) {
                            if (dv == null) {
                                continue;
                            }
                            minSubGroupIndex = Math.min(minSubGroupIndex, dv.getSubGroupIndex());
                        }
                    }
                    floorLevel = minSubGroupIndex;
                    nearestLocation = lastIndoorLocation;
                }
            } else {
                lastIndoorLocation = null;
            }
        }
        if (nearestLocation != null) {
            // The stored location may be the main mast rather than the original location.
            lastIndoorLocation = nearestLocation;
            List<DataView> list = new LinkedList<>();
            FloorInfo floorInfo = nearestLocation.getFloorInfo();
            if (floorInfo == null) {
                return null;
            }
            List<DataView> nodeList = floorInfo.getViews();
            if (nodeList == null) {
                return null;
            }
            for (DataView node : nodeList) {
                if (node == null) {
                    continue;
                }
                // Only views on the chosen level with a nonzero index are offered.
                if (node.getSubGroupIndex() == floorLevel && node.getIndex() != 0) {
                    list.add(node);
                }
            }
            return list;
        }
        return null;
    }

    public final void onCameraChanged(CameraEvent cameraEvent) {
        // The event is always stored, but floors are recomputed only when a mobility map
        // configuration exists and its enabled flag does not count as true.
        this.cameraEvent = cameraEvent;
        MapConfiguration data = viewModel.getMapConfigurationData().getValue();
        if (data == null) {
            return;
        }
        MobilityMap mobilityMapConfiguration = data.getMobilityMapConfiguration();
        if (mobilityMapConfiguration != null && !CoreUtilsKt.isItTrue(mobilityMapConfiguration.getEnabled())) {
            updateIndoor(filterLocations(null));
        }
    }

    public final void onFloorChanged(DataView newFloor) {
        MapDataHolder dataHolder = CollectionsKt.lastOrNull(viewModel.getMapDataSet().getValue());

        // A cached connection for the floor's group key updates the map at once. Otherwise a
        // request is made, and without map data nothing loads, though the layer still changes.
        Connection floorEntry = newFloor == null ? null : floorEntries.get(newFloor.getGroupKey());
        if (floorEntry != null) {
            Object key = dataHolder != null ? dataHolder.getKey().getOrigin() : null;
            viewModel.updateMap(key, floorEntry);
        } else if (dataHolder != null) {
            requestFloorRoute(dataHolder, newFloor);
        }

        updateIndoorLayer(newFloor);
    }

    /**
     * Looks for the indoor level matching the given locations and updates the indoor layer
     * and the floor chooser. If there is only one matching level, it is selected automatically.
     *
     * @param locations the new locations or null
     */
    public final void updateIndoor(List<LocationParams> locations) {
        // When offline or without a context nothing changes, not even the floor chooser.
        if (context == null || !AppUtils.isDeviceOnline(context)) {
            return;
        }
        List<DataView> nodes = findFloorLevels(locations);
        FloorChooserViewModel floorChooser = viewModel.getFloorChooser();
        if (nodes != null) {
            // A single level is shown directly. With several, the current selection is kept only
            // if its group key is among them; otherwise both the selection and the layer are
            // cleared.
            if (nodes.size() == 1) {
                updateIndoorLayer(nodes.get(0));
            } else if (nodes.size() > 1) {
                if (containsFloor(nodes, floorChooser.getSelectedFloor().getValue())) {
                    updateIndoorLayer(floorChooser.getSelectedFloor().getValue());
                } else {
                    floorChooser.selectFloor(null);
                    updateIndoorLayer(null);
                }
            } else {
                updateIndoorLayer(null);
            }
        } else {
            updateIndoorLayer(null);
        }
        if (mapComponent != null) {
            // The map's own indoor display is enabled only when no floors are found here.
            mapComponent.setIndoorEnabled(nodes == null || nodes.size() == 0);
        }

        updateFloorChooser(nodes);
    }

    public final void requestFloorRoute(@NonNull MapDataHolder data, DataView floor) {
        // The previous callback is removed and the request flushed, so a stale response cannot
        // update the map.
        if (requestCallback != null) {
            connectionRequest.removeCallback(requestCallback);
            connectionRequest.flush();
        }
        // A null floor gives a null key, so its result is shown but not cached.
        requestCallback = new LocationRequestCallback(floor != null ? floor.getGroupKey() : null);
        connectionRequest.addCallback(requestCallback);
        // The map data key's origin must be a Connection, or the cast throws.
        connectionRequest.refreshSingleConnection(
                (Connection) data.getKey().getOrigin(),
                null,
                floor
        );
    }

    public final void updateIndoorLayer(DataView floor) {
        // At most one indoor layer is attached at a time; a null floor only clears it.
        if (indoorLayer != null) {
            mapComponent.removeLayer(indoorLayer);
            indoorLayer = null;
        }
        if (floor != null && context != null) {
            indoorLayer = new BaseMapTileProvider(floor, context);
            mapComponent.addLayer(indoorLayer);
        }
    }

    public final void updateFloorChooser(List<DataView> nodes) {
        viewModel.getFloorChooser().setFloors(nodes == null ? new ArrayList<>() : nodes);
    }

    /**
     * Callback when floor detail request is finished
     */
    public class LocationRequestCallback extends NoOpConnectionListener {

        public final String entryKey;

        public LocationRequestCallback(String entryKey) {
            this.entryKey = entryKey;
        }

        @Override
        public void onSearchRequested(@NonNull Connection entry, @Nullable ConnectionList conList) {
            // Results with a null key are not cached, and an existing entry is never overwritten.
            if (entryKey != null && !floorEntries.containsKey(entryKey)) {
                floorEntries.put(entryKey, entry);
            }
            // Map updates and error toasts are both handled on the UI thread.
            AppUtils.runOnUiThread(() -> onEntryLoaded(entry));
        }

        @Override
        public void onResult(ErrorInfo errorInfo) {
            AppUtils.runOnUiThread(() -> showError(errorInfo));
        }

        private void onEntryLoaded(Connection entry) {
            viewModel.updateMap(entry, entry);
        }

        private void showError(ErrorInfo errorInfo) {
            if (context != null) {
                UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, errorInfo));
            }
        }
    }
}
