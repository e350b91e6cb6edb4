/*
 * Runs a one-shot background load of map locations for the quick-selection buttons that are
 * currently active. buildRequestParams walks the enabled quick-selection items and sorts their
 * layers into two kinds of request. Groups that have their own URL are keyed by group id in
 * paramsByGroupId. All other groups go into paramsByKey, keyed by group id, filter attribute or
 * "DEFAULT". run first loads each URL group through LocationUrlLoader, then sends every
 * paramsByKey request to the LocationRepository in one blocking call. It merges both result sets
 * and reports start, result, cancel, error and finish to the registered listeners.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.data.DataView;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepository;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.pojo.LocationGroup;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.utils.GeoUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Loads a collection of map locations based on the user's configuration.
 */
public class MapLocationLoader extends Thread {

    /**
     * Holds the application context from the passed context, not the passed context itself.
     */
    public final Context appContext;
    public final MobilityMap mobilityMap;
    public final MobilityMapState quickSelectionSource;
    public final float zoomLevel;
    /**
     * Search radius used only when a request is centred on a point because no bounds were given.
     */
    public final int maxRadius = 1000;
    public final GeoPoint center;
    public final GeoRect bounds;
    public final List<LocationLoadListener> listeners = new LinkedList<>();
    public final boolean useMasts;
    /**
     * Set by interrupt so that cancellation is still seen even if the thread's own interrupt
     * status is cleared.
     */
    public boolean cancelled;
    /**
     * Optional; when set, its group, sub-group and index are copied into URL-group and
     * product-mask requests as they are built.
     */
    public DataView graphIndex;
    /**
     * Requests for the repository search. Keys come from different sources: a group id, a station
     * filter attribute, or "DEFAULT", which plain POI layers and product-mask layers without an
     * attribute share.
     */
    public Map<String, TalnolorLocationRequestParams> paramsByKey;
    /**
     * Locations gathered from URL groups during run; merged after the repository results.
     */
    public List<Location> groupLocations;
    /**
     * One request per URL-backed location group. A null value doubles as the "prepare not yet run"
     * marker checked in run.
     */
    public Map<String, TalnolorLocationRequestParams> paramsByGroupId;

    public MapLocationLoader(
            Context appContext,
            LocationLoadListener listener,
            MobilityMap mobilityMap,
            MobilityMapState quickSelectionSource,
            GeoRect bounds,
            float zoomLevel) {
        // Uses no centre point and enables masts.
        this(appContext, listener, mobilityMap, quickSelectionSource, bounds, null, zoomLevel, true);
    }

    public MapLocationLoader(
            Context appContext,
            LocationLoadListener listener,
            MobilityMap mobilityMap,
            MobilityMapState quickSelectionSource,
            GeoRect bounds,
            GeoPoint center,
            float zoomLevel,
            boolean useMasts) {
        this.appContext = appContext.getApplicationContext();
        this.mobilityMap = mobilityMap;
        this.quickSelectionSource = quickSelectionSource;
        this.zoomLevel = zoomLevel;
        this.center = center;
        this.bounds = bounds;
        this.useMasts = useMasts;

        // Register success/error listener
        addListener(listener);
    }

    /**
     * Does nothing when no graph index was set, so setGraphIndex has to be called before prepare
     * for the indices to reach the requests.
     */
    public final void applyGraphIndices(TalnolorLocationRequestParams params) {
        if (graphIndex != null) {
            params.setGraphIndices(
                    graphIndex.getGroupIndex(),
                    graphIndex.getSubGroupIndex(),
                    graphIndex.getIndex());
        }
    }

    public void addListener(LocationLoadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Only the first group whose id matches and whose URL is non-empty is loaded; once the loader
     * is interrupted every group is skipped, giving an empty Vector. The result is copied into a
     * fresh Vector, and a null result from the URL loader becomes an empty one.
     */
    public final List<Location> loadGroupLocations(String groupId, TalnolorLocationRequestParams params) {
        for (LocationGroup group : mobilityMap.getLocationGroup()) {
            // Check if this is the right group and we are not cancelled
            if (isInterrupted() || !group.getId().equals(groupId)) {
                continue;
            }

            // Check if the group has a URL and build a complete request
            String url = group.getUrl();
            if (url == null || TextUtils.isEmpty(url)) {
                continue;
            }
            LocationUrlLoader locationUrlLoader = new LocationUrlLoader(url);

            // Make sure we have a bounding box that reflects our center point
            ensureBoundingBox(params);

            // Perform the request and return the results
            List<Location> loadedLocations = locationUrlLoader.load(appContext, params);
            return loadedLocations != null ? new Vector<>(loadedLocations) : new Vector<Location>();
        }
        return new Vector<>();
    }

    /**
     * Wraps each location with 0 and the NORMAL type and appends it to the target list; a null
     * source adds nothing.
     */
    public final void addAsLocationParams(List<Location> loadedLocations,
                                          List<LocationParams> locationParams) {
        if (loadedLocations != null) {
            for (Location loc : loadedLocations) {
                locationParams.add(new LocationParams(
                        loc,
                        0,
                        LocationParamsType.NORMAL));
            }
        }
    }

    /**
     * Returns the first group, in configuration order, that contains a layer with this id, or null
     * when no group does.
     */
    public final LocationGroup findGroupByLayerId(String layerId) {
        // Find the group for the particular layer
        for (LocationGroup lg : mobilityMap.getLocationGroup()) {
            for (LocationLayer layer : lg.getLocationLayer()) {
                if (layer.getId().equals(layerId)) {
                    return lg;
                }
            }
        }
        return null;
    }

    /**
     * Only fills in a box when a corner is missing and a centre exists. It builds the box from
     * four points 1000 units away from the centre at bearings 0, 180, 90 and 270.
     * GeoUtils.buildBoundingBox turns them into the two corners passed on.
     */
    public final void ensureBoundingBox(TalnolorLocationRequestParams params) {
        if (params != null &&
                center != null &&
                (params.getBoundingBoxLL() == null || params.getBoundingBoxUR() == null)) {
            GeoPoint[] bbox = GeoUtils.buildBoundingBox(
                    GeoUtils.destinationPoint(center, 1000, 0),
                    GeoUtils.destinationPoint(center, 1000, 180),
                    GeoUtils.destinationPoint(center, 1000, 90),
                    GeoUtils.destinationPoint(center, 1000, 270));
            params.setBoundingBox(bbox[0], bbox[1]);
        }
    }

    /**
     * With restrict set, one request per key is created and cached in paramsByKey, so layers with
     * the same key share and extend it. Without restrict, a new request is returned and not
     * cached; URL groups cache theirs in paramsByGroupId instead.
     */
    public final TalnolorLocationRequestParams getOrCreateParams(String key, boolean restrict) {
        if (restrict && paramsByKey != null && paramsByKey.containsKey(key)) {
            return paramsByKey.get(key);
        }

        TalnolorLocationRequestParams params = new TalnolorLocationRequestParams();

        // Use the bounds if present, otherwise the center point
        GeoPoint location = null;
        // Bounds take precedence: when they are present, location stays null and the centre branch
        // below is skipped, so the request is region-based.
        if (bounds != null) {
            params.setBoundingBox(
                    new GeoPoint(bounds.getLowerLatitudeE6(), bounds.getLeftLongitudeE6()),
                    new GeoPoint(bounds.getUpperLatitudeE6(), bounds.getRightLongitudeE6()));
            params.setUseRegion(true);
        } else if (center != null) {
            location = center;
        }
        if (location != null) {
            params.setLocation(new Location.Builder().withGeoPoint(location).build());
            params.setMaxRadius(maxRadius);
            params.setUseRegion(false);
        }
        // The zoom is truncated, so 14.7 becomes 14.
        params.setZoom((int) zoomLevel);
        params.setUseMasts(useMasts);

        if (restrict && paramsByKey != null) {
            paramsByKey.put(key, params);
        }

        return params;
    }

    public final boolean hasUrl(LocationGroup lg) {
        return !TextUtils.isEmpty(lg.getUrl());
    }

    /**
     * Prepares the loading process and builds the necessary search requests. Returns
     * <code>true</code> on success.
     *
     * @return <code>true</code> if the loading process can be performed.
     */
    public boolean prepare() {
        paramsByKey = new HashMap<>();
        groupLocations = new Vector<>();
        paramsByGroupId = new HashMap<>();

        buildRequestParams();

        boolean canceled = paramsByGroupId.isEmpty();

        // Check if we only have empty requests and notify the listeners that we didn't find
        // anything
        for (Map.Entry<String, TalnolorLocationRequestParams> e : paramsByKey
                .entrySet()) {
            if (e.getValue().getLocatingType() == 0 && !e.getValue()
                    .isUseGeoFeatureRequest()) {
                // Filtering only, move along
                continue;
            }
            canceled = false;
        }

        if (canceled) {
            for (LocationLoadListener listener : listeners) {
                listener.onResult(null);
            }
        }

        return !canceled;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        cancelled = true;
    }

    @Override
    public boolean isInterrupted() {
        return super.isInterrupted() || cancelled;
    }

    public void setGraphIndex(DataView graphIndex) {
        this.graphIndex = graphIndex;
    }

    /**
     * Fills paramsByGroupId and paramsByKey, so prepare must have created both maps first. Groups
     * count if they are enabled or if their button modifies settings.
     */
    public final void buildRequestParams() {
        // Iterate through the quick selection groups
        for (QuickSelectionGroup group : quickSelectionSource.getFeatureGroups()) {

            // We will only consider enabled or filtering groups
            if (group.getButtonModifiesSettings() || group.getEnabled()) {
                for (QuickSelectionItem item : group.getQuickSelectionItem()) {

                    // Fetch the layer for this quick selection button
                    LocationLayer layer = item.getLayerRef();
                    if (layer == null) {
                        continue;
                    }

                    // If the layer has a zoom level configured, check if it applies
                    if (layer.getMinZoomlevel() != null &&
                            layer.getMinZoomlevel() > zoomLevel) {
                        continue;
                    }

                    if (layer.getMaxZoomlevel() != null &&
                            layer.getMaxZoomlevel() < zoomLevel) {
                        continue;
                    }

                    // Check if the item is currently enabled
                    if (!group.isItemEnabled(item)) {
                        continue;
                    }

                    // Find the group for the particular layer
                    LocationGroup locGroup = findGroupByLayerId(layer.getId());
                    if (locGroup == null) {
                        continue;
                    }

                    // Collect the layers that point to the same group
                    if (hasUrl(locGroup)) {
                        // We have a group that must be loaded separately from its URL
                        String groupId = locGroup.getId();
                        // Several layers of the same URL group merge their POI categories into one
                        // request; LocationUrlLoader later joins them into the layer placeholder.
                        TalnolorLocationRequestParams params = paramsByGroupId
                                .containsKey(groupId) ?
                                paramsByGroupId.get(groupId) :
                                getOrCreateParams(groupId, false);

                        if (!layer.getPoiCategory().isEmpty()) {
                            params.addAllPoiCategories(layer.getPoiCategory());
                        }

                        // Apply graph indices
                        applyGraphIndices(params);

                        // Add the final group request to our set
                        paramsByGroupId.put(groupId, params);
                    } else {
                        // The group flag comes first; a geo-feature group gets one request keyed
                        // by its group id, whatever product mask or categories its layers have.
                        if (locGroup.getUseGeoFeatureRequest()) {
                            TalnolorLocationRequestParams params = getOrCreateParams(locGroup.getId(), true);
                            params.setUseGeoFeatureRequest(true);
                        } else if (layer.getProductMask() != null) {
                            // Filter stops and stations with the layer's product mask
                            String attr = layer.getFilterAttribute();
                            TalnolorLocationRequestParams params = getOrCreateParams(
                                    attr != null && !TextUtils.isEmpty(attr) ? attr : "DEFAULT",
                                    true);
                            // Product masks of layers with the same key are ORed together; 0b0001
                            // and 0b0100 give 0b0101.
                            params.setProductMask(params.getProductMask() |
                                    layer.getProductMask());

                            // Apply graph indices
                            applyGraphIndices(params);

                            // If we have to filter again on the attributes, do so
                            if (attr != null && !TextUtils.isEmpty(attr)) {
                                params.addStationAttributeFilter(attr);
                            }
                        } else if (!layer.getPoiCategory().isEmpty()) {
                            // Just a simple POI request
                            TalnolorLocationRequestParams params = getOrCreateParams("DEFAULT", true);
                            params.addAllPoiCategories(layer.getPoiCategory());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // Locking on the class lets only one loader in the process run at a time; others wait
        // here.
        synchronized (MapLocationLoader.class) {
            for (LocationLoadListener listener : listeners) {
                listener.onStart();
            }

            // A loader cancelled before it starts reports onStart and then onCancel, but not
            // onFinish.
            if (isInterrupted()) {
                // Notify a cancel to the listeners
                for (LocationLoadListener listener : listeners) {
                    listener.onCancel();
                }
                return;
            }

            // prepare may already have been called by the owner; if it reports nothing to load,
            // only onFinish follows its onResult(null).
            if (paramsByGroupId == null) {
                // Build our request parameters, if not already done
                if (!prepare()) {
                    for (LocationLoadListener listener : listeners) {
                        listener.onFinish();
                    }
                    return;
                }
            }

            // For all requests that concern the server location on a separate
            // URL, perform them first.
            for (Map.Entry<String, TalnolorLocationRequestParams> reqParam : paramsByGroupId.entrySet()) {
                groupLocations.addAll(
                        loadGroupLocations(reqParam.getKey(), reqParam.getValue()));
            }

            // Execute all TALNOLOR location requests
            try {
                TalnolorLocationRequestParams[] reqParamArray = paramsByKey.values().toArray(
                        new TalnolorLocationRequestParams[paramsByKey.size()]);
                LocationRepository repository = LocationRepositoryFactory.createRepository(appContext);
                List<Location> loadedLocations;
                // Any failure of the repository search counts as no results, so URL-group results
                // are still delivered.
                try {
                    loadedLocations = repository.searchBlocking(reqParamArray);
                } catch (Throwable e) {
                    loadedLocations = Collections.emptyList();
                }

                Vector<LocationParams> locationParams = new Vector<>();
                // Repository results come first in the merged list, followed by URL-group results.
                addAsLocationParams(loadedLocations, locationParams);
                addAsLocationParams(groupLocations, locationParams);

                // Update our list with the locations obtained by both requests
                if (isInterrupted()) {
                    // Notify a cancel to the listeners
                    for (LocationLoadListener listener : listeners) {
                        listener.onCancel();
                    }
                    return;
                }

                // All listeners receive the same copied Vector.
                Vector<LocationParams> locationResult = new Vector<>(locationParams);
                for (LocationLoadListener listener : listeners) {
                    listener.onResult(locationResult);
                }
            } catch (Exception e) {
                for (LocationLoadListener listener : listeners) {
                    listener.onError();
                }
            } finally {
                // Notify completion to the listeners
                for (LocationLoadListener listener : listeners) {
                    listener.onFinish();
                }
            }
        }
    }

    /**
     * Callbacks fire from run, so on the loader thread when started with start(); the
     * onResult(null) sent by prepare runs on whichever thread calls prepare.
     */
    public interface LocationLoadListener {
        void onStart();

        void onFinish();

        void onCancel();

        void onResult(Vector<LocationParams> locations);

        void onError();
    }

}
