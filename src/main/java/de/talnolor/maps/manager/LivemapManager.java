/*
 * Shows moving vehicles on a map screen: a fetcher thread repeatedly searches journeys in the
 * visible area or a configured box, and an animator thread places each known journey at its
 * position for the current or a historic time. Both threads post small tasks to a main-looper
 * Handler, which add, move, re-icon or remove markers and update the shared markers map keyed by
 * journey. Camera, click and pause/resume events from the screen update the shared corners and
 * zoom and wake, start or stop the threads. A nested filter narrows requests to a connection and
 * zooms once to its route.
 */
package de.talnolor.maps.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.journey.TalnolorJourneyRequestParams;
import de.talnolor.framework.MenuAction;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.LiveMapSettings;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.layer.MobilityMapHaitiLayer;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.SystemEvent;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.listener.SimpleMapEventListener;
import de.talnolor.maps.listener.SystemEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.BoundingBox;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.maps.pojo.NetworkHaitiLayer;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.screen.LiveMapSettingsProvider;
import de.talnolor.maps.utils.LiveMapProductResourceProvider;
import de.talnolor.maps.utils.LiveMapTrainFollowHandler;
import de.talnolor.maps.view.HistoricLiveMapToolbarView;
import de.talnolor.maps.view.LiveMapButton;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.GeoRect;
import de.talnolor.data.request.journey.JourneyRequest;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.GraphicUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers itself as the settings callback in initSettings, so each later settings change saves
 * the settings and shows or hides the network layer.
 */
public class LivemapManager implements LiveMapSettings.ILiveMapSettingsCallback {

    /**
     * Bound to the main looper, so every marker task posted here runs on the UI thread, not on the
     * fetcher or animator thread.
     */
    private Handler handler;
    final TalnolorContext talnolorContext;
    final BasicMapScreen mapScreen;
    final MapComponent mapComponent;

    private MobilityMapHaitiLayer networkLayer;
    private boolean enabled;

    private LiveMapSettingsProvider settingsProvider;
    private LiveMapSettings settings;
    private MenuAction historicMenuAction;
    private HistoricLiveMapToolbarView historicToolbar;
    LiveMapTrainFollowHandler trainFollowHandler;
    LiveMapProductResourceProvider productResourceProvider;

    /**
     * Null means live time; both workers then use a fresh MyCalendar each round. Set through
     * setHistoricValues.
     */
    MyCalendar historicDate;
    /**
     * Volatile because UI callbacks write it while the fetcher thread reads it through
     * getStationFilterLocation.
     */
    private volatile boolean stationFilterButtonPressed;

    /**
     * Time-scale factor that starts at 1; it multiplies the request interval and step and divides
     * the animator's low-zoom sleep.
     */
    private int updateFactor;

    /**
     * A location set from outside takes precedence over the selected location as the station
     * filter; see getStationFilterLocation.
     */
    private Location stationExternalFilter;
    private LiveMapFilter filter;

    boolean closeFlyoutOnClick;
    boolean showOnlySelectedTrain;

    /**
     * Beware: Do not concurrently modify this object in
     * {@link JourneyFetcher} and {@link MarkerAnimator}. Otherwise this object might
     * change while it is iterated over in one of the threads. This might
     * also affect the ordering of the markers on the map.
     */
    Map<String, MapMarker> markers;
    /**
     * The key of the journey which was last selected.
     */
    String currentJourneyKey;
    /**
     * The holders keep the current worker so a restart can stop the old one and start a fresh one;
     * tasks posted by an old worker check that worker's own stopped flag and then do nothing.
     */
    FetcherHolder fetcher;
    AnimatorHolder animator;

    /**
     * The map rectangle that is currently need to create new markers, or
     * animate existing ones.
     * One-dimensional array with two corner points.
     */
    volatile GeoPoint[] mapCorners;
    /**
     * Written by the camera callback on the UI thread and read by both worker threads, hence
     * volatile. It stays 0 until the first camera event carries a zoom.
     */
    volatile float zoomLevel;
    volatile boolean paused;

    private SystemEventCallback systemEventCallback;
    private MapEventCallback mapEventCallback;


    public LivemapManager(BasicMapScreen mapScreen, TalnolorContext talnolorContext, MapComponent mapComponent, LiveMapButton button) {
        this.handler = new Handler(Looper.getMainLooper());
        // The marker map, the holders and the filter are created before initSettings, because
        // setEnabled inside it may already start the live map, which reads the filter and starts
        // both threads.
        this.markers = new ConcurrentHashMap<>();
        this.animator = new AnimatorHolder();
        this.fetcher = new FetcherHolder();

        this.filter = new LiveMapFilter();
        this.closeFlyoutOnClick = true;
        this.zoomLevel = 0f;
        this.paused = false;
        this.updateFactor = 1;
        // Resume re-evaluates whether the live map should run and shows the network layer; pause
        // stops both threads and removes the layer. Other system event types are ignored.
        this.systemEventCallback = event -> {
            if (event.getType() == SystemEvent.SystemEventType.RESUME) {
                resume();
            } else if (event.getType() == SystemEvent.SystemEventType.PAUSE) {
                pause();
            }
        };
        this.mapEventCallback = new SimpleMapEventListener() {

            @Override
            public void onCameraChange(@NonNull CameraEvent event) {
                // Corners are replaced only when the event carries at least two bounds, so
                // otherwise the workers keep the last known area. A fetch is requested only when a
                // zoom value is present.
                GeoPoint[] bounds = event.getBounds();
                if (bounds.length >= 2) {
                    mapCorners = new GeoPoint[]{bounds[0], bounds[1]};
                }
                if (event.getZoom() != null) {
                    zoomLevel = event.getZoom();
                    // trigger fetch
                    fetcher.notifyFetcher();
                }
            }

            @Override
            public void onLocationClicked(@NonNull LocationGeoEvent event) {
                // With the station filter button pressed, the newly clicked location becomes the
                // station filter read by getStationFilterLocation, so the fetcher is woken to
                // request with it.
                if (getStationFilterButtonPressed() && isEnabled()) {
                    fetcher.notifyFetcher();
                }
            }

            @Override
            public void onMapClicked(@NonNull GeoEvent event) {
                // A click beside the markers drops the selected location, and with it the station
                // filter.
                if (getStationFilterButtonPressed()) {
                    setStationFilterButtonPressed(false);
                }
            }
        };

        this.talnolorContext = talnolorContext;
        this.mapScreen = mapScreen;
        this.mapComponent = mapComponent;
        filter.setButton(button);

        this.mapScreen.addSystemEventListener(systemEventCallback);
        this.mapScreen.addMapEventListener(mapEventCallback);

        // The historic menu entry starts hidden; startLivemap shows it only when the live map
        // configuration allows historic mode, and stopLivemap hides it again. It must exist before
        // initSettings runs, since a start inside it sets its visibility.
        this.historicMenuAction = new SimpleMenuAction(() -> {
            toggleHistoricToolbar();
        }, R.string.haf_livemap_historic_title
        ).setShowAsActionIfRoom(false)
                .setTitleResId(R.string.haf_livemap_historic_title)
                .setPriority(15)
                .setVisible(false);
        initSettings();

        this.trainFollowHandler = new LiveMapTrainFollowHandler(mapScreen, this);

        // The network layer is created only when the configuration defines one, and every later
        // use checks for null. Its element set holds just "network", and its z-index is set to
        // 500.
        if (mapScreen.getCurrentConfiguration() != null && mapScreen.getCurrentConfiguration().getNetworkLayer() != null) {
            this.networkLayer = new MobilityMapHaitiLayer(this.talnolorContext.getContext(), mapScreen.getCurrentConfiguration().getNetworkLayer(), this.mapScreen);
            this.networkLayer.setElements(new HashSet<>(Arrays.asList("network")));
            this.networkLayer.setZIndex(500);
        }
    }

    private void initSettings() {
        // Defaults from the configuration come first: the trains-without-realtime choice only when
        // the configuration offers that option, train numbers as Activated or NotAvailable, and
        // the line network switched off when no layer exists or its enabled flag is false.
        LiveMap liveMapConfig = mapScreen.getCurrentConfiguration().getLiveMapConfiguration();
        settings = new LiveMapSettings(mapScreen.getCurrentConfiguration().getName(), liveMapConfig, mapScreen.getCurrentConfiguration());
        settings.setAllProducts(liveMapConfig != null ? liveMapConfig.getProducts() : null);
        if (liveMapConfig != null && liveMapConfig.getOptionTrainsWithoutRealtime()) {
            if (liveMapConfig.getTrainsWithoutRealtimeActivated()) {
                settings.setTrainsWithoutRT(LiveMapSettings.TrainsWithoutRT.Activated);
            } else {
                settings.setTrainsWithoutRT(LiveMapSettings.TrainsWithoutRT.Deactivated);
            }
        }
        if (liveMapConfig != null && liveMapConfig.getOptionTrainNumbers()) {
            settings.setShowTrainNumbers(LiveMapSettings.TrainNumber.Activated);
        } else {
            settings.setShowTrainNumbers(LiveMapSettings.TrainNumber.NotAvailable);
        }
        final NetworkHaitiLayer networkLayer = mapScreen.getCurrentConfiguration().getNetworkLayer();
        if (networkLayer == null || mapScreen.getCurrentConfiguration().getNetworkLayer().getEnabled() == Boolean.FALSE) {
            settings.setLineNetworkLayerEnabled(false);
        }
        // load settings
        if (mapScreen.getCurrentConfiguration().getSaveSettingsPersistent()) {
            // Loading runs after the defaults above, so any value it sets replaces them; without
            // persistent settings the configuration defaults stay.
            settings.load(talnolorContext.getContext());
        }

        // Built after loading, so it gets the product list that is in effect once the stored
        // settings are applied.
        productResourceProvider = new LiveMapProductResourceProvider(talnolorContext.getContext(), settings.getAllProducts());

        // A stored on/off state wins; with none stored the configuration's enabled flag decides,
        // and a missing live map configuration means off.
        Boolean liveMapStatus = settings.isLivemapEnabled();
        setEnabled(liveMapStatus != null ? liveMapStatus.booleanValue() : liveMapConfig != null && liveMapConfig.getEnabled());

        // From here on, each settings change reaches onLiveMapSettingsChanged.
        settings.setSettingsCallback(this);

        this.settingsProvider = new LiveMapSettingsProvider(talnolorContext, mapScreen, settings, this, mapScreen.getCurrentConfiguration());
        mapScreen.addSettingsProvider(settingsProvider);
    }

    public LiveMapSettings getSettings() {
        return this.settings;
    }

    /**
     * Show only selected train or show all trains
     *
     * @param showOnlySelectedTrain
     * true: show only selected train
     * false: show all trains
     */
    public void setShowOnlySelectedTrain(boolean showOnlySelectedTrain) {
        this.showOnlySelectedTrain = showOnlySelectedTrain;
    }

    /**
     * Is only the selected train to be displayed?
     *
     * @return
     * true if only the selected train is to be displayed
     * false if all trains are to be displayed
     */
    public boolean showOnlySelectedTrain() {
        return this.showOnlySelectedTrain;
    }

    /**
     * Clears the current journey, which was previously selected by tapping a journey marker.
     */
    public void resetCurrentJourney() {
        // Only the key is cleared and the animator woken; if no animator is held yet,
        // notifyAnimator starts one.
        this.currentJourneyKey = null;
        this.animator.notifyAnimator();
    }

    public void setEnabled(boolean enabled) {
        // While the screen isn't shown only the flag changes; resume applies it later through
        // refreshLivemap.
        this.enabled = enabled;
        if (this.mapScreen.isShown()) {
            this.refreshLivemap();
        }
    }

    private void refreshLivemap() {
        if (shouldShowLivemap()) {
            startLivemap();
        } else {
            stopLivemap();
            clearLivemap();
        }
    }

    public void clearLivemap() {
        // ConcurrentHashMap iterators allow removal during iteration, so entries can be dropped
        // while the map is walked. Each marker is removed from the map component by its journey
        // before its key leaves the map.
        for (Map.Entry<String, MapMarker> entry : markers.entrySet()) {
            String key = entry.getKey();
            MapMarker marker = entry.getValue();
            if (marker != null) {
                this.mapComponent.removeMarker(marker.getJourneyParams().getJourney());
            }
            if (key != null) {
                markers.remove(key);
            }
        }
        // Only a journey flyout is closed; other flyout types stay open. The historic toolbar is
        // hidden as well.
        if (this.mapScreen.getCurrentFlyoutType() == TalnolorDataTypes.FlyoutType.JOURNEY) {
            this.mapScreen.setFlyoutViewProvider(null);
        }
        if (this.historicToolbar != null) {
            this.historicToolbar.hide();
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void saveLiveMapButtonStatus(boolean enabled) {
        // The on/off state is written only for configurations with persistent settings.
        if (this.mapScreen.getCurrentConfiguration().getSaveSettingsPersistent()) {
            this.settings.saveLiveMapStatus(enabled);
        }
    }

    /**
     * Example: no live map button configured, the connection filter configured and a connection
     * set, enabled false: the outer test passes through hasConnection, the inner test passes, and
     * the result is true. With enabled true and the outer test passing, the result is true. With a
     * configured filter but none set the result is false, whatever enabled says. Called from the
     * animator and fetcher threads as well as the UI thread.
     */
    final boolean shouldShowLivemap() {
        // no filter configured, or a configured filter is set
        if ((!filter.hasJourneyFilter() && !filter.hasConnectionFilter()) || filter.hasJourney() || filter.hasConnection()) {
            LiveMap livemapConfig = mapScreen.getCurrentConfiguration().getLiveMapConfiguration();
            // without a livemap button the livemap is shown once every configured filter is set
            if (livemapConfig != null && livemapConfig.getEnabled()
                    && !livemapConfig.getLivemapButton()
                    && (!filter.hasConnectionFilter() || filter.hasConnection())
                    && (!filter.hasJourneyFilter() || filter.hasJourney())
                    && !enabled) {
                return true;
            }
            return enabled;
        }

        return false;
    }

    private void startLivemap() {
        // Each holder stops its previous worker first, so after repeated starts only the newest
        // fetcher and animator keep working once the old ones leave their wait.
        this.fetcher.restart();
        this.animator.restart();
        // Show the historic mode menu only if it is allowed
        if ((this.mapScreen.getCurrentConfiguration().getLiveMapConfiguration() != null) && (this.mapScreen.getCurrentConfiguration().getLiveMapConfiguration().getHistoricMode())) {
            this.historicMenuAction.setVisible(true);
        }
    }

    private void stopLivemap() {
        // Stopping only sets flags; each thread ends after its current wait runs out, and the
        // tasks it already posted become no-ops through their stopped check.
        this.fetcher.stopFetcher();
        this.animator.stopAnimator();
        this.historicMenuAction.setVisible(false);
    }

    /**
     * Used on pause and resume. Unlike onLiveMapSettingsChanged, it leaves the layer's own enabled
     * flag untouched and adds the layer only when the settings allow the line network.
     */
    private void updateNetworkLayer(boolean enabled) {
        if (this.networkLayer != null) {
            if (this.settings.isLineNetworkLayerEnabled() && enabled) {
                this.mapScreen.addLayer(this.networkLayer);
            } else {
                this.mapScreen.removeLayer(this.networkLayer);
            }
        }
    }

    @Override
    public void onLiveMapSettingsChanged() {
        // Settings are saved first for persistent configurations; then the layer's enabled flag
        // and its presence on the screen follow the line network setting.
        if (mapScreen.getCurrentConfiguration().getSaveSettingsPersistent()) {
            settings.save(talnolorContext.getContext());
        }
        if (this.networkLayer != null) {
            if (this.settings.isLineNetworkLayerEnabled()) {
                this.networkLayer.setEnabled(true);
                this.mapScreen.addLayer(this.networkLayer);
            } else {
                this.networkLayer.setEnabled(false);
                this.mapScreen.removeLayer(this.networkLayer);
            }
        }
    }

    private void toggleHistoricToolbar() {
        // The toolbar is created on first use and kept; toggling does nothing while it reports
        // itself unavailable.
        if (this.historicToolbar == null) {
            this.historicToolbar = new HistoricLiveMapToolbarView(talnolorContext, this.mapScreen, this);
        }
        if (this.historicToolbar.isAvailable()) {
            if (this.historicToolbar.isVisible()) {
                this.historicToolbar.hide();

            } else {
                this.historicToolbar.show();

            }
        }
    }

    public void setHistoricValues(MyCalendar historicDate, int updateFactor, boolean refresh) {
        // A null date makes both workers use the current time. With refresh set, the fetcher is
        // woken so the new date and factor reach the next request without waiting out the 10 s
        // pause.
        this.historicDate = historicDate;
        this.updateFactor = updateFactor;
        if (refresh) {
            this.fetcher.notifyFetcher();
        }
    }

    private void updateMarkerInfos(MapMarker marker) {
        // Flags passed: 0 below zoom 10 or when train numbers aren't Activated, 1 from zoom 10
        // with train numbers on, and 3 when the map configuration's realtime hint flag and the
        // live map's own flag are both set as well. Runs on the UI thread from the move and add
        // tasks.
        int flags = 0;
        if (zoomLevel >= 10 && this.settings.getShowTrainNumbers() == LiveMapSettings.TrainNumber.Activated) {
            flags = 1;
            LiveMap c = mapScreen.getCurrentConfiguration().getLiveMapConfiguration();
            if (mapScreen.getCurrentConfiguration().getLiveMapDrawRealtimeHint() && c != null && c.getDrawRealtimeHint()) {
                flags = 3;
            }
        }
        marker.setAdditionalInfosBelowVisible(flags, talnolorContext.getContext());
    }

    public void setFilter(Connection connection, Journey journey, MapData mapData) {
        // Delegates to the filter, which also resets and rebuilds the route points from the given
        // map data and updates the live map button.
        this.filter.updateFilter(connection, journey, mapData);
    }

    /**
     * Map data that finished loading after the filter was set (the lines of the filtered
     * connection or journey) gives the route the live map zooms to.
     */
    public void postProcessLoadedMapData(MapData mapData) {
        // Fills route points only while a filter is active; with no filter the call does nothing.
        this.filter.buildRoutePoints(mapData);
    }

    /**
     * Return true, if the "Livemap" button should be displayed
     */
    public boolean shouldDisplayLiveMapButton() {
        // Example: with only the journey filter configured, the button shows even while no journey
        // is set, because the connection filter isn't configured.
        MapConfiguration config = mapScreen.getCurrentConfiguration();
        // no current config or no livemap config -> no button
        if (config == null || config.getLiveMapConfiguration() == null) return false;
        // Livemap button should not be displayed -> no button
        if (!config.getLiveMapConfiguration().getLivemapButton()) return false;
        // both filters configured but none set -> no button
        return !filter.hasConnectionFilter() || filter.hasConnection() || !filter.hasJourneyFilter() || filter.hasJourney();
    }

    /**
     * Searches the journeys of the request params with the online journey source; a failed search
     * gives none.
     */
    @Nullable
    private List<MatchingJourney> searchJourneys(TalnolorJourneyRequestParams params) {
        // Copies the request params field by field into a JourneyRequest; a null date gives a null
        // request time.
        JourneyRequest request = new JourneyRequest();
        int[] box = params.getBoundingBox();
        // The box holds min and max longitude, then min and max latitude.
        if (box != null) {
            // Passed as box[2], box[0], box[3], box[1]: setBoundingBox(minLng=1, maxLng=2,
            // minLat=3, maxLat=4) yields new GeoRect(3, 1, 4, 2).
            request.setBoundingBox(new GeoRect(box[2], box[0], box[3], box[1]));
        }
        request.setMaxTrains(params.getMaxTrains());
        request.setRequestTime(params.getDate() != null ? new DateTimeValue(params.getDate().getTimeInMillis()) : null, true);
        request.setInterval(params.getInterval());
        request.setIntervalStep(params.getIntervalStep());
        if (params.getProducts() != null) {
            request.setProducts(params.getProducts());
        }
        request.setZugPosMode(params.getZugposmode());
        request.setJourneyFilter(params.getJourneyFiltered());
        request.setConnectionFilter(params.getConnectionFiltered());
        request.setStationFilter(params.getStationFilter());
        request.setUicFilter(params.getUICFilter());
        // A null result makes the fetcher skip all marker updates for that round and go straight
        // to its wait.
        return LiveMapJourneySearch.searchLiveMapJourneys(talnolorContext.getContext(), request);
    }

    /**
     * Joins the product name and the handle data, so the same vehicle keeps one marker key across
     * fetches; with no handle, string concatenation appends the text "null".
     */
    private String journeyKey(MatchingJourney j) {
        return j.getJourney().getProduct().getName() + (j.getJourney().getHandle() != null ? j.getJourney().getHandle().getData() : null);
    }

    /**
     * Builds the key from the journey name rather than the product name; the journey's handle must
     * not be null.
     */
    private String journeyKey(Journey j) {
        return j.getName() + j.getHandle().getData();
    }

    final void resume() {
        // Refresh first decides whether the live map runs at all, then the network layer is put
        // back if the settings allow it.
        refreshLivemap();
        updateNetworkLayer(true);
    }

    final void pause() {
        stopLivemap();
        updateNetworkLayer(false);
    }

    public void setStationFilterButtonPressed(boolean stationFilterButtonPressed) {
        // The fetcher is woken, or started if none is held, so the station filter changes with the
        // next request.
        this.stationFilterButtonPressed = stationFilterButtonPressed;
        this.fetcher.notifyFetcher();
        // The live map is re-evaluated only when it is switched off and shown; when it is on, the
        // running fetcher already picks up the change.
        if (!enabled && this.mapScreen.isShown()) {
            this.refreshLivemap();
        }
    }

    public boolean getStationFilterButtonPressed() {
        return this.stationFilterButtonPressed;
    }

    public void setStationExternalFilter(Location stationExternalFilter) {
        this.stationExternalFilter = stationExternalFilter;
    }

    @Nullable
    private Location getStationFilterLocation() {
        LiveMap c = mapScreen.getCurrentConfiguration().getLiveMapConfiguration();
        if (c == null) {
            return null;
        }

        Location l = stationExternalFilter;
        // Example: with no external filter and station filtering configured as a button, the
        // selected location is used only while the button is pressed; without the button option it
        // is used whenever station filtering is configured. A null selected location means no
        // station filter.
        if (l == null && c.getStationFilter() && (!c.getStationFilterAsButton() || getStationFilterButtonPressed())) {
            l = mapScreen.getSelectedLocation();
        }
        return l;
    }

    public void setCloseFlyoutOnClick(boolean closeFlyoutOnClick) {
        this.closeFlyoutOnClick = closeFlyoutOnClick;
    }

    public void setCurrentJourney(Journey currentJ) {
        // The key must equal journeyKey of a fetched journey for the fetcher to mark that
        // journey's marker as selected.
        currentJourneyKey = journeyKey(currentJ);
    }

    public LiveMapTrainFollowHandler getLiveMapFollowHanlder() {
        return trainFollowHandler;
    }

    /**
     * Calculates the rotation of a marker for a LiveMap.
     *
     * @param direction The direction as an integer
     * @return The corrected direction as float
     */
    public float getTrainArrowRotation(final int direction) {
        // convert the direction from 32 steps to degrees
        float newRotation = -1F * (direction * 360F / 32F - 90F);

        // direction was flipped -> correct angle
        if (newRotation < 0f) newRotation = 360f + newRotation;

        // At this point direction 0 has given 90, 8 gives 0, 16 gives -90 corrected to 270, and 24
        // gives -180 corrected to 180; each of the 32 steps is 11.25 degrees, so directions 0 to
        // 31 land in 0 to under 360.
        newRotation -= 0F;
        // normalize angle
        if (newRotation < 0) newRotation += 360;
        else if (newRotation > 360) newRotation -= 360;
        // Directions outside 0 to 31 get one more correction: 64 gives -630, then -270 after the
        // first correction and 90 after the second.
        return newRotation;
    }

    /**
     * Holds the connection/journey filter of the live map and the points
     * of the filtered route to zoom to.
     */
    class LiveMapFilter {
        private Journey journeyFilter;
        private Connection connectionFilter;

        /**
         * Positions of filtered journeys, collected at each fetch time while dirty, then merged
         * with routePoints for the one-off zoom.
         */
        private List<GeoPoint> trailPoints;
        private GeoPoint[] routePoints;
        private LiveMapButton button;
        /**
         * Set when a configured filter receives a value and cleared after the zoom, so each filter
         * change zooms at most once; while it is set, trail points are collected. Volatile because
         * the fetcher thread reads and clears it.
         */
        private volatile boolean dirty;

        private LiveMapFilter() {
            trailPoints = new LinkedList<>();
        }

        private void buildRoutePoints(MapData plan) {
            // Points of every MapLine shape come first, then each location's point, and the result
            // replaces routePoints; other shape types are ignored.
            if (isFiltering() && plan != null) {
                List<GeoPoint> l = new LinkedList<>();
                for (MapShape shape : plan.getMapShapes()) {
                    if (shape instanceof MapLine) {
                        l.addAll(((MapLine) shape).getLineAsList());
                    }
                }
                for (LocationParams lp : plan.getLocations()) {
                    l.add(lp.getLocation().getGeoPoint());
                }
                routePoints = l.toArray(new GeoPoint[l.size()]);
            }
        }

        public void addTrailPoint(MatchingJourney journey, long timestamp) {
            // Points are collected only until the route zoom has happened; a journey counts when
            // it is a base journey or a journey filter is set.
            if (!dirty)
                return;
            if (isFiltering() && journey != null
                    // add points only for filtered journeys
                    && (journey.isBase() || hasJourney())) {
                // A null position for that time adds nothing.
                GeoPoint point = journey.geoPointAtTime(timestamp, null, true);
                if (point != null) {
                    trailPoints.add(point);
                }
            }
        }

        public void zoomToRoute() {
            if (!dirty)
                return;
            if (isFiltering()) {
                GeoPoint[] r = routePoints;
                List<GeoPoint> t = trailPoints;
                // Zooming waits until the route has at least two points and one trail point
                // exists; until then dirty stays set and later fetches add trail points. Example:
                // 5 route points and 2 trail points give a 7-point bounds array.
                if (r != null && r.length >= 2 && t != null && t.size() > 0) {
                    GeoPoint[] mergedPoints = new GeoPoint[r.length + t.size()];
                    System.arraycopy(r, 0, mergedPoints, 0, r.length);
                    int j = r.length;
                    for (GeoPoint p : t) {
                        if (j < mergedPoints.length) {
                            mergedPoints[j] = p;
                            j++;
                        }
                    }
                    if (mergedPoints.length > 0) {
                        mapScreen.zoomOnRegion(new ZoomPositionBuilder().setBoundsValue(mergedPoints).setIsAnimated(true));                        
                    }
                    // Cleared only after a zoom, which stops trail collection until the next
                    // filter change.
                    dirty = false;
                }
            }
        }

        public void setButton(LiveMapButton data) {
            this.button = data;
        }

        public void updateFilter(Connection connection, Journey journey, MapData mapData) {
            // Example: connection filter configured and a connection passed: dirty becomes true
            // and both the connection and the passed journey are kept. A value only for a filter
            // that isn't configured makes dirty false and leaves both filters null.
            boolean removedPrevConnection = connectionFilter != null && connection == null;
            boolean removedPrevJourney = journeyFilter != null && journey == null;
            dirty = ((connection != null && hasConnectionFilter())
                    || (journey != null && hasJourneyFilter()));
            // Trail and route are reset on every call, then rebuilt from the given map data; with
            // no filter left, buildRoutePoints keeps routePoints null.
            trailPoints.clear();
            routePoints = null;
            this.connectionFilter = dirty ? connection : null;
            this.journeyFilter = dirty ? journey : null;
            buildRoutePoints(mapData);
            // tablet: closing livemap
            if (AppUtils.isTabletLayout) {
                // On tablet layouts, removing a previously set connection or journey switches the
                // live map off through the outer setEnabled.
                if (removedPrevConnection || removedPrevJourney) {
                    setEnabled(false);
                }
            }
            // Update button
            if (this.button != null) {
                this.button.updateButton();
            }
        }

        public boolean hasConnectionFilter() {
            return mapScreen.getCurrentConfiguration().getLiveMapConfiguration() != null
                    && mapScreen.getCurrentConfiguration().getLiveMapConfiguration().getConnectionFilter();
        }

        public boolean hasJourneyFilter() {
            return mapScreen.getCurrentConfiguration().getLiveMapConfiguration() != null
                    && mapScreen.getCurrentConfiguration().getLiveMapConfiguration().getJourneyFilter();
        }

        public boolean isFiltering() {
            return hasConnection() || journeyFilter != null;
        }

        public boolean hasConnection() {
            return connectionFilter != null;
        }

        public boolean hasJourney() {
            return this.journeyFilter != null;
        }

        public void applyFilter(TalnolorJourneyRequestParams request) {
            // The request's journey filter is today's journey model; the older journey of the shown
            // map data has none, so only the connection narrows the request.
            request.setConnectionFilter(connectionFilter);
        }
    }

    /**
     * Moves the markers on the map to their current positions.
     */
    class MarkerAnimator implements Runnable {
        private volatile boolean stopped;

        private MarkerAnimator() {
        }

        @Override
        public void run() {
            // Each pass computes the visible box from the corners, takes the historic or current
            // time and posts a move or remove task per marker; no marker work happens until
            // mapCorners is set, for example by a camera event.
            while (!stopped) {
                if (mapCorners != null && mapCorners.length >= 2) {
                    int minLat = Math.min(mapCorners[0]
                            .getLatitudeE6(), mapCorners[1]
                            .getLatitudeE6());
                    int maxLat = Math.max(mapCorners[0]
                            .getLatitudeE6(), mapCorners[1]
                            .getLatitudeE6());
                    int minLng = Math.min(mapCorners[0]
                            .getLongitudeE6(), mapCorners[1]
                            .getLongitudeE6());
                    int maxLng = Math.max(mapCorners[0]
                            .getLongitudeE6(), mapCorners[1]
                            .getLongitudeE6());
                    // One timestamp per pass, so all markers are placed for the same moment.
                    long ts = (historicDate != null ? historicDate : new MyCalendar()).getTimeInMillis();
                    Iterator<Map.Entry<String, MapMarker>> it = markers.entrySet()
                            .iterator();
                    // One-element array handed to geoPointAtTime; the value read from it after the
                    // call is passed to the move task as the direction.
                    int[] tmpIdx = {0};
                    while (it.hasNext() && !stopped) {
                        Map.Entry<String, MapMarker> e = it.next();
                        String key = e.getKey();
                        MapMarker value = e.getValue();
                        if (value == null) {
                            continue;
                        }
                        MatchingJourney j = value.getJourneyParams().getJourney();
                        if (key == null) {
                            continue;
                        }
                        LiveMapProduct liveProd = value.getJourneyParams().getLivemapProduct();
                        GeoPoint p = j.geoPointAtTime(ts, tmpIdx, true);
                        int idx = tmpIdx[0];
                        boolean prodEnabled = liveProd == null ? true : liveProd.getEnabled();
                        // A marker is moved only while the live map should show, it has a position
                        // for the time, lies inside the box with the edges included, and its
                        // product is enabled or unknown; otherwise it is removed, and a later
                        // fetch may add it again.
                        if (shouldShowLivemap()
                                && p != null
                                && p.getLongitudeE6() >= minLng
                                && p.getLongitudeE6() <= maxLng
                                && p.getLatitudeE6() >= minLat
                                && p.getLatitudeE6() <= maxLat && prodEnabled) {
                            handler.post(new MoveMarkerTask(this, value, p, idx, j));
                        } else {
                            handler.post(new RemoveMarkerTask(this, j, key));
                        }
                    }
                }
                // Example at factor 1: zoom 12 or more sleeps 100 ms, zoom 11 sleeps 1000 ms, zoom
                // 5 sleeps 1000 + 6 * 250 = 2500 ms, zoom 0 sleeps 3750 ms. A factor of 2 halves
                // the low-zoom values by integer division; the 100 ms case is not scaled.
                int sleepTime = 100;
                int zoom = (int) zoomLevel;
                if (zoom < 12) {
                    sleepTime = (1000 + (11 - Math.min(11, zoom)) * 250) / updateFactor;
                }
                try {
                    // Waiting on this object lets notifyAnimator wake the loop early; the stopped
                    // check inside the lock skips the wait once stop was called.
                    synchronized (this) {
                        if (!stopped) {
                            wait(sleepTime);
                        }
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }

        /**
         * Starts a new plain thread on each call; AnimatorHolder.restart calls it.
         */
        public void start2() {
            new Thread(this).start();
        }

        public void stop() {
            this.stopped = true;
        }
    }

    /**
     * Fetch the current journeys from the server and refresh the markers on the map.
     */
    class JourneyFetcher implements Runnable {
        private volatile boolean stopped;
        private volatile boolean refreshNow;

        private JourneyFetcher() {
        }

        @Override
        public void run() {
            // Each round builds request params from the box, time, products and filters, searches
            // journeys, posts add, icon and removal tasks, then waits. Without corners a round
            // does nothing but wait.
            while (!stopped) {
                if (mapCorners != null && mapCorners.length >= 2) {

                    /**
                     * Use Bounding box from configuration instead of current screen
                     * location in case of filtering is active for live map
                     * In case of the bounding box from configuration don't exist,
                     * then use the actual screen location
                     */
                    BoundingBox boxConfig = null;
                    // While filtering, the configured maximum bounding box, else the map bounding
                    // box, replaces the screen corners; each of the four limits then comes from
                    // the chosen source.
                    if (filter.isFiltering()) {
                        MapConfiguration curConfig = mapScreen.getCurrentConfiguration();
                        if (curConfig != null && curConfig.getBoundingBoxMax() != null) {
                            boxConfig = curConfig.getBoundingBoxMax();
                        }
                        // Also try to use the bounding box defined for "map", which may also be set
                        if (boxConfig == null && curConfig != null && curConfig.getBoundingBox() != null) {
                            boxConfig = curConfig.getBoundingBox();
                        }
                    }
                    int minLat = boxConfig != null ? boxConfig.getMinLatitude() : Math.min(mapCorners[0].getLatitudeE6(), mapCorners[1].getLatitudeE6());
                    int maxLat = boxConfig != null ? boxConfig.getMaxLatitude() : Math.max(mapCorners[0].getLatitudeE6(), mapCorners[1].getLatitudeE6());
                    int minLng = boxConfig != null ? boxConfig.getMinLongitude() : Math.min(mapCorners[0].getLongitudeE6(), mapCorners[1].getLongitudeE6());
                    int maxLng = boxConfig != null ? boxConfig.getMaxLongitude() : Math.max(mapCorners[0].getLongitudeE6(), mapCorners[1].getLongitudeE6());
                    // Fixed for the round and used as the time offset and trail time of every
                    // returned journey.
                    long currentTimeInMillis = (historicDate != null ? historicDate : new MyCalendar()).getTimeInMillis();
                    TalnolorJourneyRequestParams params = new TalnolorJourneyRequestParams();
                    params.setBoundingBox(minLng, maxLng, minLat, maxLat);
                    // At most 256 trains are requested. The interval is 30 s and the step 5 s,
                    // each times updateFactor, so factor 4 gives 120000 and 20000 ms.
                    params.setMaxTrains(256);
                    params.setDate(historicDate);
                    params.setInterval(30 * 1000 * updateFactor);
                    params.setIntervalStep(5 * 1000 * updateFactor);

                    // Without a filter, the chosen products are limited to those allowed at the
                    // current zoom; an empty intersection shows a hint, but the request still goes
                    // out with the resulting product set.
                    if (!filter.isFiltering()) {
                        int prodMaskBits = settings.getProdMask();
                        int allowdedBits = settings
                                .getAllowedProdMaskForZoomLevel(zoomLevel);
                        int reqProdMaskBits = prodMaskBits & allowdedBits;
                        if (reqProdMaskBits == 0) {
                            mapScreen.showMessage(
                                    R.string.haf_error_livemap_check_filter);
                        }
                        params.setProducts(
                                ByteArrayTools.getProductSetAsString(
                                        reqProdMaskBits));
                    }
                    params.setZugposmode(settings.getZugposMode());
                    LiveMap c = mapScreen.getCurrentConfiguration().getLiveMapConfiguration();
                    // A configuration forcing realtime trains overrides the user's choice;
                    // otherwise realtime-only holds exactly when trains without realtime are
                    // Deactivated.
                    if (c != null && c.getForceOnlyTrainsWithRealtime()) {
                        params.setOnlyRT(true);
                    } else {
                        params.setOnlyRT(settings.getTrainsWithoutRT() == LiveMapSettings.TrainsWithoutRT.Deactivated);
                    }

                    filter.applyFilter(params);
                    applyStationFilter(params);
                    applyUicFilter(params);

                    // handle device offline with message
                    if (!AppUtils.isDeviceOnline(talnolorContext.getContext())) {
                        // Offline only shows an error; the search below still runs, and the
                        // loading message is shown only when online.
                        mapScreen.showMessage(R.string.haf_error_code_DEVICE_OFFLINE);
                    } else {
                        mapScreen.showLoadingMessage(R.string.haf_map_notification_livemap);
                    }

                    List<MatchingJourney> updates = searchJourneys(params);

                    if (!stopped && updates != null) {
                        // Copy of the current markers; each returned key is taken out of it, so
                        // what remains afterwards are markers whose journeys this fetch did not
                        // return.
                        Map<String, MapMarker> tmpOldMarkers = new HashMap<>(
                                markers);
                        for (MatchingJourney j : updates) {
                            j.setTimeOffset(currentTimeInMillis);
                            filter.addTrailPoint(j,
                                    currentTimeInMillis);
                            // A stop or a hidden live map ends the loop; journeys not yet visited
                            // stay in tmpOldMarkers, so their markers get removal tasks below.
                            if (stopped || !shouldShowLivemap()) {
                                break;
                            }
                            String key = journeyKey(j);
                            tmpOldMarkers.remove(key);

                            MapMarker m = markers.get(key);
                            boolean nCurrentJourney = currentJourneyKey != null && currentJourneyKey.equals(key);
                            // The existing marker takes the new journey data at once. Its icon is
                            // checked only when the marker carries a non-zero icon hash, and
                            // rebuilt only when the hash for the new journey differs.
                            if (m != null) {
                                // update marker
                                m.getJourneyParams().setJourney(j);
                                int oldIconHash = m.getJourneyParams().getIconHash();
                                int iconHash = 0;
                                if (oldIconHash != 0) {
                                    final LiveMapProduct liveMapProduct =
                                            m.getJourneyParams().getLivemapProduct();
                                    // update marker icon on demand
                                    iconHash = productResourceProvider.getIconHash(liveMapProduct, j);
                                    if (oldIconHash != iconHash) {
                                        LiveMapProductResourceProvider.ResResult res = productResourceProvider.getDrawableResultForProd(liveMapProduct, j, false, filter.hasConnection());
                                        // Without a drawable result the journey keeps its marker
                                        // and old icon; its key already left tmpOldMarkers, so the
                                        // marker is not removed.
                                        if (res == null) {
                                            continue;
                                        }
                                        Bitmap b = null;
                                        // The bitmap is scaled on this thread to the marker
                                        // diameter, from a resource id or from a supplied bitmap;
                                        // with neither, the posted task only updates the
                                        // selection.
                                        int drawableMax = talnolorContext.getContext().getResources()
                                                .getDimensionPixelSize(R.dimen.haf_map_marker_livemap_diameter);
                                        if (res.nDrawableID != 0) {
                                            Context c1 = talnolorContext.getContext();
                                            b = GraphicUtils.getScaledBitmapOrNull(c1, res.nDrawableID, drawableMax);
                                        } else if (res.bitmap != null) {
                                            Context c1 = talnolorContext.getContext();
                                            b = GraphicUtils.scale(res.bitmap, drawableMax);
                                        }
                                        boolean selected = nCurrentJourney;
                                        Bitmap bitmap = b;
                                        handler.post(new UpdateMarkerIconTask(this, m, selected, bitmap));
                                        // Stored at once, so later fetches compare against the new
                                        // hash even before the posted task has run.
                                        m.getJourneyParams().setIconHash(iconHash);
                                    }
                                }
                            } else {
                                // new marker
                                LiveMapProduct prod = productResourceProvider.getProductForJourney(j);
                                // New journeys get a marker only when their product is known and
                                // enabled. AddMarkerTask puts it into markers later on the UI
                                // thread, so a fetch before that sees no marker and posts another
                                // add, which the task's key check drops.
                                if (prod != null && prod.getEnabled()) {
                                    LiveMapProductResourceProvider.ResResult res = productResourceProvider.getDrawableResultForProd(
                                            prod, j, false, filter.hasConnection());
                                    if (res == null) {
                                        continue;
                                    }
                                    NearbyJourneyParams journeyParams = new NearbyJourneyParams(
                                            j,
                                            // normal
                                            res.nDrawableID, res.bitmap,
                                            // marker
                                            de.talnolor.android.R.drawable.haf_linelivemaparrow,
                                            null,
                                            // iconhash
                                            res.nIconHash,
                                            prod);

                                    handler.post(new AddMarkerTask(this, journeyParams, j, nCurrentJourney, key));
                                }
                            }
                        }

                        // delete old markers
                        for (Iterator<Map.Entry<String, MapMarker>> iterator = tmpOldMarkers.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry<String, MapMarker> e = iterator.next();
                            if (stopped) {
                                break;
                            }
                            String key = e.getKey();
                            MapMarker value = e.getValue();
                            final MatchingJourney oldJourney = value.getJourneyParams().getJourney();
                            handler.post(new RemoveStaleMarkerTask(this, oldJourney, key));
                        }
                        // After the markers are queued, the filter may zoom once, and the animator
                        // is woken so positions update without waiting out its sleep.
                        filter.zoomToRoute();
                        animator.notifyAnimator();
                    }
                }
                try {
                    synchronized (this) {
                        // A refresh requested during the round shortens the next wait to 1 s;
                        // otherwise the wait is 10 s. notifyFetcher also wakes a wait that is
                        // already running. The flag is reset after every wait.
                        if (refreshNow) {
                            wait(1000);
                        } else {
                            wait(10 * 1000);
                        }
                    }
                } catch (InterruptedException ignored) {
                }
                refreshNow = false;
            }
        }

        public void stop() {
            this.stopped = true;
        }

        public void requestRefresh() {
            this.refreshNow = true;
        }

        /**
         * Applies the station filter to the parameters of the journey request according to the station settings
         */
        private void applyStationFilter(TalnolorJourneyRequestParams params) {
            Location l = getStationFilterLocation();
            // Sends the station number converted to text, or no station filter when no location
            // applies.
            params.setStationFilter(l != null ? (l.getStationNumber() + "") : null);
        }

        private void applyUicFilter(TalnolorJourneyRequestParams params) {
            LiveMap c = mapScreen.getCurrentConfiguration().getLiveMapConfiguration();
            if (c != null) {
                // The UIC filter is copied only when a live map configuration exists; otherwise
                // the params keep their own value.
                params.setUICFilter(c.getUicFilter());
            }
        }
    }

    class AnimatorHolder {
        private volatile MarkerAnimator animator;

        private AnimatorHolder() {
        }

        /**
         * Restarting always creates a new animator and thread; the old instance ends after its
         * current wait.
         */
        public void restart() {
            stopAnimator();
            animator = new MarkerAnimator();
            animator.start2();
        }

        /**
         * Only marks the current animator stopped. The field keeps it, so a later notifyAnimator
         * wakes that stopped instance, whose loop then exits, instead of starting a new one.
         */
        public void stopAnimator() {
            if (animator != null) {
                synchronized (animator) {
                    animator.stop();
                }
            }
        }

        public void notifyAnimator() {
            // Read once into a local because restart on another thread may replace the volatile
            // field between the null check and the lock.
            MarkerAnimator tmpAnim = animator;
            if (tmpAnim != null) {
                synchronized (tmpAnim) {
                    tmpAnim.notify();
                }
            } else {
                restart();
            }
        }
    }

    class FetcherHolder {
        private volatile JourneyFetcher fetcher;

        private FetcherHolder() {
        }

        public void restart() {
            stopFetcher();
            fetcher = new JourneyFetcher();
            new Thread(fetcher).start();
        }

        /**
         * Unlike stopAnimator, the field is cleared, so the next notifyFetcher, such as from a
         * camera event, starts a fresh fetcher.
         */
        public void stopFetcher() {
            if (fetcher != null) {
                synchronized (fetcher) {
                    fetcher.stop();
                }
            }
            fetcher = null;
        }

        public void notifyFetcher() {
            JourneyFetcher tmpFetcher = fetcher;
            if (tmpFetcher != null) {
                synchronized (tmpFetcher) {
                    // refreshNow is set before notify, so a fetcher busy in its round, not yet
                    // waiting, still gets the short 1 s wait next.
                    tmpFetcher.requestRefresh();
                    tmpFetcher.notify();
                }
            } else {
                restart();
            }
        }
    }

    /**
     * Moves a live marker to its current position and turns it in its direction of travel. Runs on
     * the main looper; dropped once the animator is stopped.
     */
    class MoveMarkerTask implements Runnable {
        private final MarkerAnimator animator;
        private final MapMarker marker;
        private final GeoPoint position;
        private final int direction;
        private final MatchingJourney journey;

        MoveMarkerTask(MarkerAnimator animator, MapMarker marker, GeoPoint position, int direction, MatchingJourney journey) {
            this.animator = animator;
            this.marker = marker;
            this.position = position;
            this.direction = direction;
            this.journey = journey;
        }

        @Override
        public void run() {
            // Tasks belong to the animator that posted them, so work queued by an old animator is
            // dropped after a restart or stop.
            if (animator.stopped) {
                return;
            }
            marker.setPosition(position);
            marker.setRotation(getTrainArrowRotation(direction));
            updateMarkerInfos(marker);
        }
    }

    /**
     * Removes the marker of a journey that left the visible area or is no longer shown.
     */
    class RemoveMarkerTask implements Runnable {
        private final MarkerAnimator animator;
        private final MatchingJourney journey;
        private final String key;

        RemoveMarkerTask(MarkerAnimator animator, MatchingJourney journey, String key) {
            this.animator = animator;
            this.journey = journey;
            this.key = key;
        }

        @Override
        public void run() {
            if (animator.stopped) {
                return;
            }
            // Removed from the map by journey and from markers by key; a later fetch may add the
            // journey again once it is inside the requested box.
            mapComponent.removeMarker(journey);
            markers.remove(key);
        }
    }

    /**
     * Sets the rebuilt icon of a marker whose journey changed its appearance.
     */
    class UpdateMarkerIconTask implements Runnable {
        private final JourneyFetcher fetcher;
        private final MapMarker marker;
        private final boolean selected;
        private final Bitmap icon;

        UpdateMarkerIconTask(JourneyFetcher fetcher, MapMarker marker, boolean selected, Bitmap icon) {
            this.fetcher = fetcher;
            this.marker = marker;
            this.selected = selected;
            this.icon = icon;
        }

        @Override
        public void run() {
            // Checks the fetcher that posted the task, so icon changes from a stopped round are
            // dropped.
            if (fetcher.stopped) {
                return;
            }
            if (icon != null) {
                marker.setIcon(icon);
            }
            // The selection is applied even when no bitmap could be built.
            marker.setSelected(selected, talnolorContext.getContext());
        }
    }

    /**
     * Adds the marker of a newly fetched journey and keeps it under the journey's key.
     */
    class AddMarkerTask implements Runnable {
        private final JourneyFetcher fetcher;
        private final NearbyJourneyParams params;
        private final MatchingJourney journey;
        private final boolean selected;
        private final String key;

        AddMarkerTask(JourneyFetcher fetcher, NearbyJourneyParams params, MatchingJourney journey, boolean selected, String key) {
            this.fetcher = fetcher;
            this.params = params;
            this.journey = journey;
            this.selected = selected;
            this.key = key;
        }

        @Override
        public void run() {
            // The key check prevents a second marker when two rounds posted adds for the same
            // journey before the first task ran.
            if (fetcher.stopped || markers.containsKey(key)) {
                return;
            }
            // A null marker from the component leaves markers unchanged, so the next fetch posts
            // another add for that journey.
            MapMarker marker = mapComponent.addMarker(params);
            if (marker != null) {
                markers.put(key, marker);
                if (selected) {
                    marker.setSelected(true, talnolorContext.getContext());
                }
                updateMarkerInfos(marker);
            }
        }
    }

    /**
     * Removes the marker of a journey that the last fetch no longer returned.
     */
    class RemoveStaleMarkerTask implements Runnable {
        private final JourneyFetcher fetcher;
        private final MatchingJourney journey;
        private final String key;

        RemoveStaleMarkerTask(JourneyFetcher fetcher, MatchingJourney journey, String key) {
            this.fetcher = fetcher;
            this.journey = journey;
            this.key = key;
        }

        @Override
        public void run() {
            if (fetcher.stopped) {
                return;
            }
            mapComponent.removeMarker(journey);
            markers.remove(key);
        }
    }
}
