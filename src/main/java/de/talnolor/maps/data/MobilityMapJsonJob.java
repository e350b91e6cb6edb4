/*
 * Builds location search requests from the map's quick selection items and current settings, runs
 * them on its own thread and turns the results into map markers for listeners. mustRun turns each
 * enabled layer into request parameters. Layers served by the main repository share cached
 * parameters keyed by DEFAULT or by a filter attribute, while layers of location groups with a URL
 * or alternative provider get parameters per group. run then fetches the group locations, runs one
 * blocking repository search for all cached parameters, builds a marker icon for every result and
 * calls onLocationsChanged, onInterrupted or onError on each listener. Calling mustRun before
 * start lets a caller skip a job with nothing to fetch; run calls it itself otherwise.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.common.R;
import de.talnolor.data.DataView;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.pojo.LocationGroup;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.LocationResourceProvider;
import de.talnolor.utils.MobilityMapUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MobilityMapJsonJob extends Thread {

    private Context context;
    private MobilityMapSettings settings;
    private MapConfiguration configuration;
    /**
     * Parameters for the single repository search, keyed by DEFAULT or a filter attribute; null
     * until mustRun first runs and replaced on every call.
     */
    private Map<String, TalnolorLocationRequestParams> requestParamsCache;
    /**
     * Set by interrupt so isInterrupted stays true even after the thread's own interrupt status
     * has been cleared, for example by a blocking call that threw InterruptedException.
     */
    private boolean interruptRequested;
    /**
     * Locations returned by alternative providers and URL loaders; run fills it before the
     * repository search and later merges it into the result.
     */
    private Vector<Location> fetchedLocations;
    /**
     * Parameters per location group that has a URL or alternative provider; run uses null here to
     * detect that mustRun has not been called yet.
     */
    private Map<String, TalnolorLocationRequestParams> groupParams;
    private List<OnLocationsChangedListener> listeners = new LinkedList<>();
    private float zoomLevel;
    /**
     * getOrCreateParams uses bounds for a rectangular region when it is non-null, and otherwise
     * position with maxRadius for a circular region.
     */
    private GeoPoint[] bounds;
    private GeoPoint position;
    private int maxRadius;
    private boolean useMasts;
    private DataView dataView;
    private int markerDiameter;

    private MobilityMapJsonJob(@NonNull Context context,
                               @NonNull OnLocationsChangedListener onLocationsChangedListener,
                               @NonNull MapConfiguration configuration,
                               @NonNull MobilityMapSettings settings,
                               @Nullable GeoPoint[] bounds,
                               @Nullable GeoPoint position,
                               int maxRadius,
                               boolean enableMasts) {
        // Keeps the application context, because the job runs on its own thread after the call
        // returns and should not hold the caller's context.
        this.context = context.getApplicationContext();
        this.configuration = configuration;
        this.settings = settings;
        // Copied once, so zoom changes in settings after construction do not affect this job's
        // requests or its minimum-zoom checks.
        this.zoomLevel = settings.getCurrentZoomlevel();
        this.position = position;
        this.maxRadius = maxRadius;
        this.bounds = bounds;
        this.useMasts = enableMasts;
        this.markerDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_default_diameter);
        addLocationsChangedListener(onLocationsChangedListener);
    }

    public MobilityMapJsonJob(@NonNull Context context,
                              @NonNull OnLocationsChangedListener onLocationsChangedListener,
                              @NonNull MapConfiguration configuration,
                              @NonNull MobilityMapSettings settings) {
        // Searches the rectangle currently stored in settings, with masts enabled.
        this(context, onLocationsChangedListener, configuration, settings, settings.getBounds(), true);
    }

    public MobilityMapJsonJob(@NonNull Context context,
                              @NonNull OnLocationsChangedListener onLocationsChangedListener,
                              @NonNull MapConfiguration configuration,
                              @NonNull MobilityMapSettings settings,
                              @NonNull GeoPoint[] bounds,
                              boolean enableMasts) {
        // Rectangular search; position stays null and the radius 0, so they are never used.
        this(context, onLocationsChangedListener, configuration, settings, bounds, null, 0, enableMasts);
    }

    public MobilityMapJsonJob(@NonNull Context context,
                              @NonNull OnLocationsChangedListener onLocationsChangedListener,
                              @NonNull MapConfiguration configuration,
                              @NonNull MobilityMapSettings settings,
                              @NonNull GeoPoint position,
                              int maxRadius,
                              boolean enableMasts) {
        // Circular search around position; bounds stay null, which makes getOrCreateParams take
        // the circle branch.
        this(context, onLocationsChangedListener, configuration, settings, null, position, maxRadius, enableMasts);
    }

    /**
     * Null is ignored, so callers may pass an optional listener straight through.
     */
    public void addLocationsChangedListener(@Nullable OnLocationsChangedListener onLocationsChangedListener) {
        if (onLocationsChangedListener != null) {
            listeners.add(onLocationsChangedListener);
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // Recorded in addition to the thread's own status; see isInterrupted.
        this.interruptRequested = true;
    }

    @Override
    public boolean isInterrupted() {
        // True if either the thread status or the stored flag is set, so a request to stop is not
        // lost when the status gets cleared.
        return super.isInterrupted() || this.interruptRequested;
    }

    /**
     * Rebuilds all request parameters from the configuration and returns whether run has anything
     * to fetch. When it returns false it has already called onLocationsChanged(null) on each
     * listener, so the caller can drop the job instead of starting it.
     */
    public boolean mustRun() {
        // Clear caches
        requestParamsCache = new HashMap<>();
        // Reset here as well, so a second call also discards locations from an earlier run.
        fetchedLocations = new Vector<>();
        groupParams = new HashMap<>();

        // fill params
        for (QuickSelectionGroup group : configuration.getMobilityMapConfiguration().getQuickSelectionGroup()) {

            for (QuickSelectionItem item : group.getQuickSelectionItem()) {
                if (item.getLayerRef() != null) {
                    // Layers with a minimum zoom above the job's zoom are skipped; for example a
                    // layer with minimum 12 is ignored at zoom 10 but used at 12.
                    if (item.getLayerRef().getMinZoomlevel() != null && item.getLayerRef().getMinZoomlevel() > zoomLevel) {
                        continue;
                    }

                    if (settings.isFeatureEnabled(item)) {
                        // The branches are tried in order and only the first match applies:
                        // product layers without a filter attribute, product layers with one, POI
                        // layers, then any layer that belongs to a configured location group.
                        if (item.getLayerRef().getProductMask() != null
                                && TextUtils.isEmpty(item.getLayerRef().getFilterAttribute())
                                && !isLayerConfigured(item.getLayerRef().getId())) {
                            // Request with key DEFAULT

                            TalnolorLocationRequestParams parameters = getOrCreateParams("DEFAULT", true);
                            int productGroupMask = parameters.getProductMask();
                            // Masks accumulate across items on the shared DEFAULT object; for
                            // example an existing mask of 0b0011 and a layer mask of 0b0100 give
                            // 0b0111.
                            productGroupMask |= item.getLayerRef().getProductMask();
                            parameters.setProductMask(productGroupMask);
                            applyGraphIndices(parameters);
                        } else if (item.getLayerRef().getProductMask() != null
                                && !TextUtils.isEmpty(item.getLayerRef().getFilterAttribute())
                                && !isLayerConfigured(item.getLayerRef().getId())) {
                            // Request with StationAttributeFilter

                            TalnolorLocationRequestParams parameters = getOrCreateParams(item.getLayerRef().getFilterAttribute(), true);
                            // Items sharing a filter attribute share one params object, so their
                            // product masks are ORed together the same way.
                            int productGroupMask = parameters.getProductMask();
                            productGroupMask |= item.getLayerRef().getProductMask();
                            parameters.setProductMask(productGroupMask);
                            applyGraphIndices(parameters);

                            // Limits this separate request to stations carrying the attribute,
                            // which is why it cannot share the DEFAULT params.
                            parameters.addStationAttributeFilter(item.getLayerRef().getFilterAttribute());
                        } else if (item.getLayerRef().getPoiCategory() != null
                                && !item.getLayerRef().getPoiCategory().isEmpty()
                                && !isLayerConfigured(item.getLayerRef().getId())) {
                            // Request with key DEFAULT

                            TalnolorLocationRequestParams params = getOrCreateParams("DEFAULT", true);
                            // POI categories join the same DEFAULT request as the unfiltered
                            // product layers.
                            params.addAllPoiCategories(item.getLayerRef().getPoiCategory());
                        } else if (isLayerConfigured(item.getLayerRef().getId())) {
                            // Requests to alternative location groups

                            String groupId = findGroupIdForLayer(item.getLayerRef().getId());
                            if (groupId != null) {
                                TalnolorLocationRequestParams params = groupParams.get(groupId);
                                if (params == null) {
                                    // Built without the cache, so group parameters never reach the
                                    // repository search and are only used by
                                    // fetchAlternativeLocations.
                                    params = getOrCreateParams(groupId, false);
                                }

                                if (item.getLayerRef().getPoiCategory() != null
                                        && !item.getLayerRef().getPoiCategory().isEmpty()) {
                                    params.addAllPoiCategories(item.getLayerRef().getPoiCategory());
                                }
                                applyGraphIndices(params);
                                // Stores the group's params so later items of the same group add
                                // their POI categories to the same object.
                                groupParams.put(groupId, params);
                            }
                        }
                    }
                }
            }
        }
        // True when no configured location group needs a fetch.
        boolean skipFetching = groupParams.isEmpty();
        // If there is nothing to fetch, notify the caller that there is nothing to do.
        boolean nothingToDo = true;
        for (Map.Entry<String, TalnolorLocationRequestParams> group : requestParamsCache.entrySet()) {
            // Stays true only while every cached params has locating type 0; with an empty cache
            // it stays true.
            nothingToDo &= group.getValue().getLocatingType() == 0;
        }
        // For example, with no enabled layers both maps are empty, so listeners receive null and
        // the method returns false.
        if (skipFetching && nothingToDo) {
            for (OnLocationsChangedListener listener : listeners) {
                listener.onLocationsChanged(null);
            }
        }

        // Run is worthwhile if a group fetch is pending or at least one cached params has a
        // nonzero locating type.
        return (!skipFetching || !nothingToDo);
    }

    @Override
    public void run() {
        // Locks on the runtime class object, so jobs of the same class run one after another,
        // never side by side.
        synchronized (getClass()) {
            // Checked before any work, so a job interrupted while waiting for the lock reports
            // onInterrupted and fetches nothing.
            if (isInterrupted()) {
                for (OnLocationsChangedListener listener : listeners) {
                    listener.onInterrupted();
                }
                return;
            }

            // Lets run work without a prior mustRun call; in that case listeners may first get
            // onLocationsChanged(null) and then the later results.
            if (groupParams == null) {
                mustRun();
            }

            // get locations from 3rd Party location service. If property empty url will be ignored
            for (Map.Entry<String, TalnolorLocationRequestParams> group : groupParams.entrySet()) {
                // Each group is fetched one after another on this thread.
                fetchedLocations.addAll(fetchAlternativeLocations(group.getKey(), group.getValue()));
            }

            try {
                // All cached parameters go to the repository in one blocking search call.
                TalnolorLocationRequestParams[] params = requestParamsCache.values().toArray(new TalnolorLocationRequestParams[requestParamsCache.size()]);
                Vector<Location> locations = new Vector<>(LocationRepositoryFactory.createRepository(context).searchBlocking(params));

                Vector<LocationParams> locationParams = new Vector<>();
                // Repository results come first in the marker list, followed by alternative
                // locations.
                createLocationParams(locations, locationParams);
                createLocationParams(fetchedLocations, locationParams);

                // Checked again after the slow fetches, so results of a job cancelled meanwhile
                // are dropped and listeners get onInterrupted instead.
                if (isInterrupted()) {
                    for (OnLocationsChangedListener listener : listeners) {
                        listener.onInterrupted();
                    }
                    return;
                }

                // Listeners get a copy, not the working list.
                Vector<LocationParams> resultLocationParams = new Vector<>(locationParams);
                for (OnLocationsChangedListener listener : listeners) {
                    listener.onLocationsChanged(resultLocationParams);
                }
            } catch (Exception e) {
                // Any failure in search or marker building is reported to each listener through
                // onError; no partial result is delivered.
                Log.d("JsonTask", "data could not be fetched", e);
                for (OnLocationsChangedListener listener : listeners) {
                    listener.onError();
                }
            }
        }
    }

    /**
     * Returns cached parameters for the key when useCache is set and the cache exists; otherwise
     * builds new ones from the job's region, zoom, mast flag and date. A cache hit returns the
     * same object, so callers' changes to masks and filters accumulate on it across items.
     */
    private TalnolorLocationRequestParams getOrCreateParams(@NonNull String groupId, boolean useCache) {
        if (useCache && requestParamsCache != null && requestParamsCache.containsKey(groupId)) {
            return requestParamsCache.get(groupId);
        } else {
            TalnolorLocationRequestParams params = new TalnolorLocationRequestParams();
            // RectRegion
            if (bounds != null) {
                // The two corners may come in any order, so each coordinate is sorted; for example
                // latitudes 52000000 and 51000000 with longitudes 13500000 and 13000000 give lower
                // left (51000000, 13000000) and upper right (52000000, 13500000).
                int lowerLeftLatitude = Math.min(bounds[0].getLatitudeE6(), bounds[1].getLatitudeE6());
                int upperRightLatitude = Math.max(bounds[0].getLatitudeE6(), bounds[1].getLatitudeE6());
                int lowerLeftLongitude = Math.min(bounds[0].getLongitudeE6(), bounds[1].getLongitudeE6());
                int upperRightLongitude = Math.max(bounds[0].getLongitudeE6(), bounds[1].getLongitudeE6());
                params.setBoundingBox(new GeoPoint(lowerLeftLatitude, lowerLeftLongitude),
                        new GeoPoint(upperRightLatitude, upperRightLongitude));
                params.setUseRegion(true);
            } else {
                // CircleRegion
                params.setLocation(new Location.Builder("", Location.TYP_UNDEFINED).withGeoPoint(position).build());
                params.setMaxRadius(maxRadius);
                params.setUseRegion(false);
            }
            // zoomLevel was set from an int, so the cast drops no fraction.
            params.setZoom((int) zoomLevel);
            params.setUseMasts(useMasts);
            // No date in settings leaves the request date null.
            params.setDate(settings.getDate() != null ? new DateTimeValue(settings.getDate().getTimeInMillis()) : null);

            // Only cached params are stored; before mustRun the cache is null and nothing is
            // stored.
            if (useCache && requestParamsCache != null) {
                requestParamsCache.put(groupId, params);
            }

            return params;
        }
    }

    /**
     * Only groups with a URL or an alternative provider count, so a layer listed solely in a group
     * without either is handled as a repository layer.
     */
    private boolean isLayerConfigured(@NonNull String layerId) {
        for (LocationGroup group : configuration.getMobilityMapConfiguration().getLocationGroup()) {
            if (!TextUtils.isEmpty(group.getUrl()) || !TextUtils.isEmpty(group.getAlternativeProvider())) {
                for (LocationLayer layer : group.getLocationLayer()) {
                    if (layer.getId().equals(layerId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same search as isLayerConfigured and returns the first matching group's id, or null
     * if the layer is in no such group.
     */
    private String findGroupIdForLayer(@NonNull String layerId) {
        for (LocationGroup group : configuration.getMobilityMapConfiguration().getLocationGroup()) {
            if (!TextUtils.isEmpty(group.getUrl()) || !TextUtils.isEmpty(group.getAlternativeProvider())) {
                for (LocationLayer layer : group.getLocationLayer()) {
                    if (layer.getId().equals(layerId)) {
                        return group.getId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Appends one LocationParams per location to locationParams; a null list adds nothing.
     */
    private void createLocationParams(Vector<Location> locations, @NonNull Vector<LocationParams> locationParams) {
        if (locations != null) {
            for (Location location : locations) {
                LocationParamsType type = LocationParamsType.BUBBLE;
                Bitmap icon = null;
                // With view mode enabled, an info bubble is tried first; if it yields no bitmap,
                // the code falls back to the plain marker.
                if (settings.isFeatureEnabled(MobilityMapSettings.SETTING_VIEW_MODE)) {
                    icon = MobilityMapUtils.createStationInfoBubble(context, location);
                }
                if (icon == null) {
                    icon = new LocationResourceProvider(context, location).getMapBitmap();
                    if (icon != null) {
                        // Scales the map bitmap to the marker diameter read from resources in the
                        // constructor.
                        icon = GraphicUtils.scale(icon, markerDiameter);
                    }
                    // NORMAL is set even when no map bitmap exists, so the params may carry a null
                    // icon.
                    type = LocationParamsType.NORMAL;
                }
                LocationParams params = new LocationParams(location, 0, type, icon);
                locationParams.add(params);
            }
        }
    }

    /**
     * Loads locations for one group, preferring its alternative provider over its URL when both
     * are set. It returns an empty vector when the job is interrupted, no group matches, the
     * provider is not registered or the source returns null.
     */
    private Vector<Location> fetchAlternativeLocations(@NonNull String groupId,
                                                       @NonNull TalnolorLocationRequestParams requestParams) {
        for (LocationGroup group : configuration.getMobilityMapConfiguration().getLocationGroup()) {
            if (!TextUtils.isEmpty(group.getAlternativeProvider())
                    && !isInterrupted()
                    && group.getId().equals(groupId)) {
                AlternativeLocationProvider alternativeLocationProvider =
                        AlternativeProviderManager.getInstance().getProvider(group.getAlternativeProvider());
                // An unregistered provider ends this group's check; the loop continues and, with
                // no other group of that id, the result is empty.
                if (alternativeLocationProvider != null) {
                    List<Location> locations = alternativeLocationProvider.getLocations(context, requestParams);
                    return locations != null ? new Vector<>(locations) : new Vector<>();
                }
            } else if (!TextUtils.isEmpty(group.getUrl())
                    && !isInterrupted()
                    && group.getId().equals(groupId)) {
                List<Location> locations = new LocationUrlLoader(group.getUrl())
                        .load(context, requestParams);
                return locations != null ? new Vector<>(locations) : new Vector<>();
            }
        }
        return new Vector<>();
    }

    /**
     * Must be set before mustRun, since applyGraphIndices reads it only while the parameters are
     * being built.
     */
    public void setDataView(@Nullable DataView dataView) {
        this.dataView = dataView;
    }

    private void applyGraphIndices(@NonNull TalnolorLocationRequestParams requestParams) {
        // Without a data view the parameters keep whatever graph indices they were created with.
        if (dataView != null) {
            requestParams.setGraphIndices(dataView.getGroupIndex(),
                    dataView.getSubGroupIndex(),
                    dataView.getIndex());
        }
    }

    /**
     * onLocationsChanged receives null when mustRun finds nothing to fetch, and otherwise the
     * marker list from run.
     */
    public interface OnLocationsChangedListener {
        void onLocationsChanged(Vector<LocationParams> resultLocationParams);

        void onInterrupted();

        void onError();
    }
}
