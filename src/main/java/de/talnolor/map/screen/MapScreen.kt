/*
 * Runs a map screen as a fragment: it waits for the view model's map configuration, builds one map
 * component from it, puts the component's map fragment into its container, and binds view model
 * LiveData and one-shot events to the map, the flyout and the overlay views. Taps, clicks, drags
 * and camera moves travel from the component through MapEventHandler into the view model, and this
 * screen turns the geo events, flyout configs and marker states the view model publishes into
 * flyouts, camera moves and navigation. The map component and configuration set in
 * observeConfiguration must exist before setupMapViews and setupMapContent read them, and
 * observeViewModel runs only once the component reports the map ready. Long clicks and marker
 * drags go through fetchPoint, which cancels the previous lookup job before it starts a new one.
 */
package de.talnolor.map.screen

import android.Manifest
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.view.menu.ActionMenuItem
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.app.ViewModelFactories
import de.talnolor.app.MainConfig
import de.talnolor.app.BooleanMapListener
import de.talnolor.framework.viewNavigation
import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.app.debug.DebugPrefs
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.data.DateTimeValue
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Journey2
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.data.request.location.ErrorCodeUtils
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.map.layer.LayerTileUrlProvider
import de.talnolor.map.viewmodel.FocusedConnection
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.StationLocationSetter
import de.talnolor.map.wrapper.FlyoutConfig
import de.talnolor.map.wrapper.LocationMarkerState
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapComponentFactory
import de.talnolor.maps.accessibility.MapAccessibilityDelegate
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.LiveMapConfig
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MobilityMapState
import de.talnolor.maps.data.OfflineSupportManager
import de.talnolor.maps.data.ZoomValue
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.events.JourneyGeoEvent
import de.talnolor.maps.events.LocationGeoEvent
import de.talnolor.maps.events.MapClickEvent
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.flyout.ClusterFlyoutProvider
import de.talnolor.maps.flyout.ContentTemplateFactory
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.maps.flyout.GridFlyoutFactory
import de.talnolor.maps.flyout.LocationFlyout
import de.talnolor.maps.flyout.LocationFlyoutProvider
import de.talnolor.maps.flyout.LocationListFlyoutProvider
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.maps.flyout.MapGeometryFlyoutProvider
import de.talnolor.maps.flyout.MobilityMapLocationFlyout
import de.talnolor.maps.flyout.QuickWalkFlyout
import de.talnolor.maps.flyout.TrainFlyout
import de.talnolor.maps.flyout.WebViewFlyoutProvider
import de.talnolor.maps.layer.MapLayerGroup
import de.talnolor.maps.listener.CurrentLocationButton
import de.talnolor.maps.listener.MapEventCallback
import de.talnolor.maps.manager.AnimateLiveJourneysTask
import de.talnolor.maps.manager.FavoriteLocationsProvider
import de.talnolor.maps.manager.IndoorLocationManager
import de.talnolor.maps.manager.LiveItemSource
import de.talnolor.maps.manager.LiveJourneyFetcher
import de.talnolor.maps.manager.StyledMapDataProvider
import de.talnolor.maps.manager.MapDataObserver
import de.talnolor.maps.manager.MobilityLayersProvider
import de.talnolor.maps.manager.MobilityMapManager
import de.talnolor.maps.manager.WalkAreaCirclesProvider
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.screen.bindDebugInfo
import de.talnolor.maps.screen.MapTrackingUtils
import de.talnolor.maps.screen.MobilityMapSettingsFragment
import de.talnolor.maps.utils.MapCameraHelper
import de.talnolor.maps.utils.MapIconFactory
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.maps.view.MapHintContainerView
import de.talnolor.maps.view.MapOverlayPickerDialog
import de.talnolor.maps.view.MobilityMapShortcutView
import de.talnolor.planner.TripPlannerConfiguration
import de.talnolor.tariff.xbook.ui.TaxiBookingFragment
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmLocationRequest
import de.talnolor.trm.TrmScreen
import de.talnolor.ui.ViewSpacingUpdater
import de.talnolor.utils.openSystemPermissionSettingsForApp
import de.talnolor.utils.nearestOrNull
import de.talnolor.utils.StringUtils
import de.talnolor.utils.getStatusBarTopInset
import de.talnolor.utils.replaceLayout
import de.talnolor.utils.stripFromParent
import de.talnolor.utils.livedata.bindContentDescription
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.createSnackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class MapScreen : TalnolorViewFragment() {
    /**
     * Set when the first non-null configuration arrives in observeConfiguration; the
     * show-favorites handler reads it, so that event must not be handled before then.
     */
    private lateinit var favoriteLocationsProvider: FavoriteLocationsProvider

    /**
     * Lookup job launched by fetchPoint; fetchPoint and cancelFetchPointOperation cancel it before
     * a new lookup starts.
     */
    private var fetchPointJob: Job? = null

    /**
     * True while there is a running long-click fetchPoint for this screen.
     */
    internal var longClickPending = false

    /**
     * Kept so that onDestroyView removes the same listener instance that setupMapContent added to
     * the floor chooser.
     */
    private var floorChooserListener: FloorChooserView.FloorChangeListener? = null

    /**
     * Lower bound for the map's bottom padding in setMapPadding: the larger of this value and the
     * requested bottom padding is used.
     */
    var bottomInset = 0

    /**
     * Root view inflated once by inflateViewScreen; later onCreateView calls reuse it through
     * recreateMapView instead of inflating again.
     */
    lateinit var viewScreen: ViewGroup

    /**
     * Loading hint view found in the inflated layout; onCreateView binds its messages to each new
     * view lifecycle.
     */
    lateinit var notificationView: MapHintContainerView

    /**
     * Flyout view found by setupMapViews; it stays null when the layout has none, and then the
     * flyout events and setFlyoutWrapper have no effect.
     */
    var flyout: Flyout? = null
        private set

    /**
     * Centering listener attached in setupFlyout; setupMapContent hands it the flyout the view
     * model currently shows, if there is one.
     */
    private var flyoutController: FlyoutCenterListener? = null

    /**
     * Shortcut view, set up with the view model only when the layout contains it.
     */
    private var fastSelector: MobilityMapShortcutView? = null

    /**
     * Assigned from mapConfigurationData in observeConfiguration, inflateViewScreen and
     * recreateMapView; recreateMapView checks whether it is initialized to choose between reuse
     * and waiting for the configuration.
     */
    private lateinit var configuration: MapConfiguration

    /**
     * Recreated on each setupMapContent call, bound to the view lifecycle owner current at that
     * time.
     */
    private var mapManagerLocations: IndoorLocationManager? = null

    /**
     * Created once by observeConfiguration, which returns at once when this is already
     * initialized, so a recreated view keeps the same component.
     */
    lateinit var mapComponent: MapComponent

    /**
     * May stay null; the mapAccessible observer then sets the importance on viewScreen directly.
     */
    private var accessibilityHelper: MapAccessibilityDelegate? = null

    /**
     * Holds the layers provider created in observeViewModel.
     */
    private var mapDataBinder: MobilityLayersProvider? = null

    private var homeMenuAction: SimpleMenuAction? = null

    /**
     * Registered in onCreate because activity result launchers must be registered before the
     * fragment is started; openQrCamera launches it with the camera permission.
     */
    private lateinit var qrCodeScannerLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Created on first use; location button click events call its requestCurrentPosition.
     */
    val mapEventListener: CurrentLocationButton by lazy {
        CurrentLocationButton(viewModel, requireContext())
    }

    /**
     * The key of the current configuration, used to load different map configurations.
     */
    val configurationKey: String by lazy {
        // Throws when the fragment has no arguments or no config name; createArguments always
        // stores one. The value is compared with "mobilitymap" and "preview" elsewhere.
        arguments?.getString("de.talnolor.map.ARG_CONFIG_NAME")!!
    }

    /**
     * Looked up once in mapContent, which outlives each view; null when the content has no floor
     * chooser, and then the floor setup and listener calls are skipped.
     */
    val floorChooser: FloorChooserView? by lazy {
        mapContent.findViewById<FloorChooserView>(R.id.view_map_floor_chooser)
    }

    /**
     * Collects the map data providers; its first access in observeConfiguration follows the
     * configuration assignment, since reading the lateinit configuration earlier would throw.
     * observeViewModel forwards its added and removed data to the component.
     */
    private val managerGroup: StyledMapDataProvider by lazy {
        StyledMapDataProvider(
            configuration,
            viewModel.zoomLevel,
            viewModel.locationMarkerState,
            OnlineAppConfiguration.configFlow
        )
    }

    /**
     * Geometry sources filled by setupMapViews and observed in observeViewModel, where each added
     * or removed geometry is passed on to the component.
     */
    private val geometryProviders: ArrayList<MapDataObserver<MapGeometry>> = ArrayList()

    /**
     * Registered in managerGroup by setupMapViews; its locationParams feed IndoorLocationManager,
     * and the favorites list flyout receives it as well.
     */
    val layerManager: MobilityMapManager by lazy {
        MobilityMapManager(viewModel, configuration)
    }

    /**
     * Obtained through forScreen on first access, so it needs an attached activity at that point.
     */
    val viewModel: MapViewModel by lazy {
        MapViewModel.forScreen(requireActivity(), this)
    }

    /**
     * Reads mapComponent when first used, so its first use must come after observeConfiguration
     * has created the component.
     */
    private val mapUtils: MapCameraHelper by lazy {
        MapCameraHelper(viewModel, mapComponent)
    }

    /**
     * Started and reset together with mapStateController by onMapStateUpdated and by the map
     * fragment's pause and resume.
     */
    private val mapManager: LiveJourneyFetcher by lazy {
        LiveJourneyFetcher(requireContext(), viewModel, mapUtils)
    }

    /**
     * Registered to the view lifecycle in setupMapContent and driven by journey geo events and map
     * clicks from handleGeoEvent.
     */
    private val mapStateController: AnimateLiveJourneysTask by lazy {
        AnimateLiveJourneysTask(requireContext(), mapComponent, mapContent, viewModel, mapUtils)
    }

    /**
     * Built once from the configuration value present at first access; it stays null when there
     * was no configuration or no network layer then, and it is not rebuilt on later
     * configurations.
     */
    val networkLayer: LayerTileUrlProvider? by lazy {
        viewModel.mapConfigurationData.value?.networkLayer?.let { networkLayer ->
            LayerTileUrlProvider(
                requireContext(),
                networkLayer,
                { layerToRemove -> mapComponent.removeLayer(layerToRemove) },
                { layerToUpdate -> mapComponent.updateLayer(layerToUpdate) }
            ).apply {
                // Limits the provider to the single "network" layer and draws it at z-index 500.
                setLayers(HashSet(listOf("network")))
                setZIndex(500f)
            }
        }
    }

    /**
     * Open so that subclasses can supply other content; inflateViewScreen puts it in place of the
     * content stub and gives it the map_content id.
     */
    open val mapContent: BasicMapContent by lazy {
        DefaultMapContent(requireContext())
    }

    /**
     * Menu item carrying android.R.id.home that navigateHome passes to the activity's
     * onOptionsItemSelected, so the activity handles it as a home selection.
     */
    val homeMenuItem: ActionMenuItem by lazy {
        ActionMenuItem(
            context, 0, android.R.id.home, 0, 0,
            context?.getString(R.string.haf_nav_title_home)
        )
    }

    /**
     * A null state counts as neither live map nor network map. Example: isLiveMapSelected false
     * and isNetworkMapSelected true resets the fetcher and stops the animation while the network
     * layer is enabled and added.
     */
    private fun onMapStateUpdated(mapState: LiveMapConfig?) {
        if (mapState != null && mapState.isLiveMapSelected) {
            mapManager.start()
            mapStateController.start()
        } else {
            mapManager.reset()
            mapStateController.stop()
        }
        // Skipped when networkLayer is null, which the lazy value keeps once the first read found
        // no network layer.
        val layer = networkLayer
        if (layer != null) {
            if (mapState != null && mapState.isNetworkMapSelected) {
                layer.setEnabled(true)
                mapComponent.addLayer(layer)
            } else {
                layer.setEnabled(false)
                mapComponent.removeLayer(layer)
            }
        }
    }

    /**
     * Back handler registered in onCreate: returns true when the press was used to step the flyout
     * down one state. A flyout whose content is the view model's pending flyout provider, or one
     * that is closed, is left alone and false is returned.
     */
    open fun dismissFlyoutIfNeeded(): Boolean {
        val flyout = flyout
        if (flyout != null && flyout.content != null) {
            val mapFlyout = flyout.content
            val request = viewModel.pendingFlyoutWrapper
            // Any open state besides EXPANDED and COLLAPSED still returns true, so the back press
            // is consumed without a change.
            if (mapFlyout != request?.flyoutViewProvider && flyout.state != Flyout.State.CLOSED) {
                when (flyout.state) {
                    Flyout.State.EXPANDED -> flyout.collapse()
                    Flyout.State.COLLAPSED -> flyout.close()
                    else -> {}
                }
                return true
            }
        }
        return false
    }

    /**
     * Location taps select the location with showFlyout false and are tracked; journey taps and
     * plain map clicks go to the animation task. Any other GeoEvent type is ignored.
     */
    open fun handleGeoEvent(event: GeoEvent) {
        when (event) {
            is LocationGeoEvent -> {
                viewModel.select(event.location, true, showFlyout = false, params = event.locationParams)
                MapTrackingUtils.trackLocationSelected(event)
            }
            is JourneyGeoEvent -> mapStateController.onJourneyGeoEvent(event)
            is MapClickEvent -> mapStateController.onMapClick(event)
        }
    }

    /**
     * The configuration parameter is not read here; the centering listener is stored so
     * setupMapContent can hand it the shown flyout provider, and the second listener tells the
     * view model each time the flyout appears.
     */
    open fun setupFlyout(configuration: MapConfiguration, flyout: Flyout) {
        val flyoutController = FlyoutCenterListener(viewScreen, viewModel, mapComponent)
        flyout.addListener(flyoutController)
        this.flyoutController = flyoutController
        flyout.addListener(object : Flyout.FlyoutListener() {
            override fun onFlyoutShown() {
                super.onFlyoutShown()
                viewModel.triggerShowFlyout()
            }
        })
    }

    /**
     * Registers walk-area circles and the layer manager with managerGroup and the live geometry
     * and service-area sources, then finds the flyout and installs the map content. It is called
     * on each configuration emission observed by inflateViewScreen or recreateMapView.
     */
    open fun setupMapViews(mapConfiguration: MapConfiguration) {
        managerGroup.addProvider(
            WalkAreaCirclesProvider(configuration, viewModel.zoomLevel, viewModel.mapStateData)
        )
        managerGroup.addProvider(layerManager)
        // Both geometry sources are flows turned into LiveData, observed later in
        // observeViewModel.
        geometryProviders.add(LiveItemSource(viewModel.geometries.asLiveData(), true))
        geometryProviders.add(LiveItemSource(viewModel.serviceArea.asLiveData(), true))
        // setupFlyout runs only when the layout contains the flyout view.
        flyout = viewScreen.findViewById<Flyout>(R.id.view_map_flyout2)?.also {
            setupFlyout(configuration, it)
        }
        setupMapContent(mapConfiguration)
    }

    /**
     * Creates the map component once the map configuration is available.
     */
    fun observeConfiguration() {
        // Keeps one map component per fragment instance; a second call does not observe the
        // configuration again.
        if (::mapComponent.isInitialized) {
            return
        }
        // Offline support data is loaded before any component is created from the configuration.
        OfflineSupportManager.getInstance().loadFromStorage()
        // Observed with the fragment's own lifecycle rather than a view lifecycle, so the
        // component is not tied to one view. Null configurations are skipped.
        viewModel.mapConfigurationData.observe(this) { configuration ->
            if (configuration != null) {
                this.configuration = configuration
                // The accessibility delegate uses viewScreen, so the view must already be inflated
                // when the first configuration arrives.
                accessibilityHelper = MapAccessibilityDelegate.create(viewScreen, this.configuration)
                viewScreen.setAccessibilityDelegate(accessibilityHelper)
                // The component's callback is MapEventHandler, whose onMapReady later triggers
                // observeViewModel.
                val component = MapComponentFactory.getInstance().createMapComponent(configuration)
                mapComponent = component
                mapComponent.setMapCallback(MapEventHandler(this, viewModel))
                favoriteLocationsProvider =
                    FavoriteLocationsProvider(requireContext(), configuration, viewModel.geoRectZoomData)
                managerGroup.addProvider(favoriteLocationsProvider)
                // Turns the map data set into distinct map data: items are collected into a
                // HashSet before becoming a list, so two items with equal mapData add one entry.
                val mapItems = viewModel.mapDataSet.map { items -> items.mapTo(HashSet()) { it.mapData }.toList() }
                managerGroup.addProvider(LiveItemSource(mapItems.asLiveData(), true))
                // The map state and live map state start from the configuration before the initial
                // zoom is applied.
                viewModel.initMapState(MobilityMapState.fromConfiguration(configuration))
                viewModel.initLiveMapState(LiveMapConfig.fromConfiguration(configuration))
                viewModel.applyInitialZoom()
            }
        }
    }

    /**
     * Called when the map is ready: binds the map component to the view model data.
     */
    private fun observeViewModel() {
        // Uses the map fragment's lifecycle: live updates stop when it pauses while the live map
        // is selected, and every resume reapplies the full state through onMapStateUpdated,
        // network layer included. A pause with the live map off changes nothing.
        val lifecycle = mapComponent.mapFragment.lifecycle
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                val mapState = viewModel.mapStateLiveData.value
                if (mapState != null) {
                    if (mapState.isLiveMapSelected && event == Lifecycle.Event.ON_PAUSE) {
                        mapManager.reset()
                        mapStateController.stop()
                    } else if (event == Lifecycle.Event.ON_RESUME) {
                        onMapStateUpdated(mapState)
                    }
                }
            }
        })
        // The following observers use the view lifecycle, so they end with the view and are
        // registered again after the next map ready call.
        viewModel.bearingUpdateMode.observe(viewLifecycleOwner) { bearingUpdateMode ->
            mapComponent.setBearingUpdateMode(bearingUpdateMode)
        }
        viewModel.myLocationIcon.observe(viewLifecycleOwner) { icon ->
            var color = 0
            val iconResId = icon?.iconResId ?: 0
            if (icon != null) {
                val colorResId = icon.colorResId.takeIf { it != 0 }
                if (colorResId != null) {
                    color = requireContext().getColor(colorResId)
                }
            }
            mapComponent.setAlternateMyLocationIcon(iconResId, color)
        }
        // Passes add, update and remove callbacks to the component; attach binds the provider to
        // the view lifecycle.
        val layersProvider = MobilityLayersProvider(
            requireContext(),
            viewModel,
            { providers -> for (provider in providers) mapComponent.addLayer(provider) },
            { mapComponent.updateLayer(it) },
            { mapComponent.removeLayer(it) }
        )
        layersProvider.attach(viewLifecycleOwner)
        mapDataBinder = layersProvider

        // managerGroup reports additions and removals separately, and each set is applied item by
        // item to the component.
        managerGroup.observe(requireContext(), viewLifecycleOwner,
            { addedMapDataSet -> for (data in addedMapDataSet) mapComponent.addMapData(data) }
        ) { removedMapDataSet -> for (data in removedMapDataSet) mapComponent.removeMapData(data) }
        // Each geometry source gets its own observation with the same add and remove handling.
        for (provider in geometryProviders) {
            provider.observe(requireContext(), viewLifecycleOwner,
                { addedGeometries -> for (geometry in addedGeometries) mapComponent.addMapGeometry(geometry) }
            ) { removedGeometries -> for (geometry in removedGeometries) mapComponent.removeMapGeometry(geometry) }
        }
    }

    /**
     * Tracks the press, then opens the settings screen with the component's current zoom level.
     */
    private fun showMapOptions() {
        Webbug.trackEvent("mobilitymap-options-pressed")
        val currentZoom = ZoomValue(mapComponent.zoomLevel)
        viewNavigation.showScreen(
            MobilityMapSettingsFragment(viewModel, configuration, currentZoom),
            null,
            7
        )
    }

    /**
     * Runs on each new view: the map fragment replaces whatever is in the container, and all
     * observers below use the current view lifecycle owner, so a recreated view gets a fresh set.
     * The transaction is committed asynchronously.
     */
    open fun setupMapContent(mapConfiguration: MapConfiguration) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.frag_map_container, mapComponent.mapFragment)
        transaction.commit()
        // Restores the flyout the view model already shows into the centering listener, when both
        // exist.
        viewModel.getShownFlyout()?.let { flyoutController?.setProvider(it) }

        // fast selector
        fastSelector = viewScreen.findViewById<MobilityMapShortcutView>(R.id.view_map_fastselector)?.apply {
            // The qualified this passes the screen's view model, not a member of the shortcut
            // view.
            setUp(this@MapScreen.viewModel, viewLifecycleOwner)
        }

        // Both live-journey helpers are registered to the view lifecycle on every setup.
        mapStateController.register(viewLifecycleOwner)
        mapManager.register(viewLifecycleOwner)

        // The !! throws if liveMapAvailable emits null.
        viewModel.liveMapAvailable.observe(viewLifecycleOwner) { visible ->
            mapContent.setHasLiveMapButtons(visible!!)
        }

        // Needs layerManager's location params and the component, so it is rebuilt with each new
        // view.
        mapManagerLocations =
            IndoorLocationManager(requireContext(), viewModel, layerManager.locationParams, mapComponent, viewLifecycleOwner)

        mapContent.bindContent(viewLifecycleOwner, childFragmentManager, viewModel, viewNavigation)

        viewModel.currentPositionEnabled.observe(viewLifecycleOwner) { enabled ->
            mapComponent.setMyLocationEnabled(enabled!!)
        }
        viewModel.locationMarkerState.observe(viewLifecycleOwner) { state ->
            onLocationMarkerStateChanged(state)
        }

        // Local to this setup call, so a repeated equal point from fetchPoint is ignored, while a
        // new view starts again at null and may fetch the same point once more.
        var lastPoint: GeoPoint? = null
        // Each point is handled in a coroutine on lifecycleScope; the point is remembered before
        // fetchPoint runs.
        viewModel.fetchPoint.observe(viewLifecycleOwner) { point ->
            lifecycleScope.launch {
                if (point != null && point != lastPoint) {
                    lastPoint = point
                    fetchPoint(point, true)
                }
            }
        }
        viewModel.previewMode.observe(viewLifecycleOwner) { enable ->
            setPreviewMode(enable == true)
        }
        viewModel.mapPadding.observe(viewLifecycleOwner) { padding ->
            if (padding != null) {
                setMapPadding(padding.left, padding.top, padding.right, padding.bottom)
            }
        }

        // One-shot events are consumed through observeEvent, so each is handled once even if the
        // view observes again.
        viewModel.locationButtonClickEvent.observeEvent(viewLifecycleOwner) { view ->
            mapEventListener.requestCurrentPosition(view)
        }
        viewModel.zoomEvent.observeEvent(viewLifecycleOwner) { builder -> zoom(builder) }

        // Flyout configuration changes go to setFlyoutWrapper, focused connections to
        // showSelectedFlyout.
        viewModel.flyoutConfig.observe(viewLifecycleOwner) { state ->
            setFlyoutWrapper(state)
        }
        viewModel.focusedConnection.observe(viewLifecycleOwner) { focused ->
            showSelectedFlyout(focused)
        }

        // Reads favoriteLocationsProvider, which observeConfiguration has set once a configuration
        // arrived.
        viewModel.showFavoritesEvent.observeEvent(viewLifecycleOwner) {
            viewModel.showFlyout(
                LocationListFlyoutProvider(requireActivity(), viewModel, layerManager, favoriteLocationsProvider)
            )
        }
        viewModel.locationPickerEvent.observeEvent(viewLifecycleOwner) { openLocationPicker() }
        viewModel.plannerEvent.observeEvent(viewLifecycleOwner) { showPlanner() }
        viewModel.qrCodeScannerEvent.observeEvent(viewLifecycleOwner) { openQrCamera() }
        viewModel.journeyEvents.observeEvent(viewLifecycleOwner) { startNavigation(it) }
        viewModel.timePickerEvent.observeEvent(viewLifecycleOwner) { showTimePicker() }
        viewModel.mapOptionsEvent.observeEvent(viewLifecycleOwner) { showMapOptions() }
        viewModel.geoEvent.observeEvent(viewLifecycleOwner) { event -> handleGeoEvent(event) }
        viewModel.collapseFlyoutEvent.observeEvent(viewLifecycleOwner) { flyout?.collapse() }
        viewModel.expandFlyoutEvent.observeEvent(viewLifecycleOwner) { flyout?.expand() }
        viewModel.closeFlyoutEvent.observeEvent(viewLifecycleOwner) { flyout?.close() }

        // Location requests from the view model feed setLocationFromRequest, which opens the
        // planner.
        viewModel.setPrimaryLocationActions(StationLocationSetter({ location, requestType ->
            setLocationFromRequest(location, requestType)
        }))

        viewModel.mapAccessible.observe(viewLifecycleOwner) { accessible ->
            if (accessible != null) {
                // With no accessibility helper the whole screen is either left to the default or
                // hidden with its descendants.
                accessibilityHelper?.updateImportance(accessible) ?: viewScreen.setImportantForAccessibility(
                    if (accessible) View.IMPORTANT_FOR_ACCESSIBILITY_AUTO else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                )
            }
        }

        // Observers of this owner are removed first, then one new observer is added.
        viewModel.nearbyJourneyEvent.removeObservers(viewLifecycleOwner)
        // The !! throws on a null event; consume returns params only the first time, so a second
        // delivery shows nothing.
        viewModel.nearbyJourneyEvent.observe(viewLifecycleOwner) { event ->
            val params = event!!.consume()
            // The selection is cleared before the train flyout is shown.
            if (params != null) {
                viewModel.select(null)
                viewModel.showFlyout(
                    TrainFlyout(
                        requireContext(),
                        viewModel,
                        mapComponent,
                        viewModel.mapConfigurationData.value?.liveMapConfiguration,
                        params,
                        MapIconFactory(requireContext(), viewModel.mapStateLiveData.value?.products),
                        mapUtils,
                        mapContent
                    )
                )
            }
        }

        // Every map state change restarts or stops the live helpers and toggles the network layer.
        viewModel.mapStateLiveData.observe(viewLifecycleOwner) { onMapStateUpdated(it) }

        viewModel.resetViewportEvent.observeEvent(viewLifecycleOwner) { mapComponent.resetViewport() }

        // The flyout is told once the map has loaded.
        mapComponent.runWhenMapIsLoaded {
            flyout?.onMapLoaded(this)
        }

        // A zoom position kept in the view model is applied again to the component.
        viewModel.getCurrentZoomPosition()?.let {
            zoom(it)
        }

        // The !! throws on null params. Tracking uses the old layer group before it is removed and
        // replaced.
        viewModel.mapParams.observe(viewLifecycleOwner) { params ->
            MapTrackingUtils.trackMapModeDisplayed(params!!.mode, viewModel.layerGroup)
            mapContent.setLicenseText(params.getNoticeText(requireContext()))
            // Previous tile layers are removed before the new mode is set, so two modes never
            // share the layer group.
            viewModel.layerGroup?.removeLayers()

            viewModel.layerGroup = null

            mapComponent.setMapMode(params.mode)
            // A new layer group is created only when the mode has normal or retina tile URLs;
            // otherwise it stays null.
            if (params.mode.urls.isNotEmpty() || params.mode.retinaUrls.isNotEmpty()) {
                viewModel.layerGroup = MapLayerGroup(requireContext(), params.mode, mapComponent)
                viewModel.layerGroup?.addLayers()
            }

            // A mode without limits passes -1 for the min and max zoom level.
            mapComponent.setMinZoomLevel(params.mode.minZoomlevel?.toFloat() ?: -1f)
            mapComponent.setMaxZoomLevel(params.mode.maxZoomlevel?.toFloat() ?: -1f)
        }

        viewModel.maxBoundingBox.observe(viewLifecycleOwner) {
            mapComponent.setMaxBoundingBox(it)
        }

        viewModel.initialBoundingBox.observe(viewLifecycleOwner) {
            mapComponent.setInitialBoundingBox(it)
        }

        // Skipped when the content has no floor chooser; null floors from the listener are
        // ignored.
        floorChooser?.setup(viewModel.floorChooser, viewLifecycleOwner)
        val listener = FloorChooserView.FloorChangeListener { floor ->
            if (floor != null) {
                viewModel.setFloor(floor)
            }
        }
        // The listener instance is kept so onDestroyView can remove it; mapContent outlives the
        // view, so listeners would otherwise pile up on each recreation.
        floorChooser?.addFloorListener(listener)
        floorChooserListener = listener

        // Shows the debug panel only when the debug preference is on.
        showDebugInfo()

        viewModel.homeEvent.observeEvent(viewLifecycleOwner) { navigateHome() }
    }

    /**
     * Returns a request only for the "mobilitymap" configuration while the current navigation
     * stack is MobilityMap; otherwise null.
     */
    override fun createTrmController(): TrmLocationRequest? {
        return if ("mobilitymap" == configurationKey && MobilityMap == viewNavigation.getCurrentStack()) {
            TrmLocationRequest(TrmScreen.MOBILITY_MAP)
        } else {
            null
        }
    }

    /**
     * Called from onCreateView when viewScreen already exists: it is detached from its old parent
     * and the map container is emptied before content is set up again.
     */
    fun recreateMapView() {
        viewScreen.stripFromParent()
        viewScreen.findViewById<ViewGroup>(R.id.frag_map_container).removeAllViews()
        // A known configuration is reused right away; otherwise setup waits for it as
        // inflateViewScreen does, and the !! throws on a null value.
        if (::configuration.isInitialized) {
            setupMapContent(configuration)
        } else {
            viewModel.mapConfigurationData.observe(viewLifecycleOwner) { config ->
                configuration = config!!
                setupMapViews(config)
            }
        }
    }

    fun cancelFetchPointOperation() {
        fetchPointJob?.cancel()
    }

    /**
     * Null states are ignored; the selected flag on the state is mutated here.
     */
    private fun onLocationMarkerStateChanged(state: LocationMarkerState?) {
        if (state != null) {
            // A selection that moves the camera zooms to the location at the state's zoom level.
            if (state.animated) {
                viewModel.zoom(state.location, state.zoom, true)
            }
            // When a flyout is shown, the deselection waits until that flyout is destroyed.
            // Otherwise it happens right away.
            if (state.selected) {
                showLocationFlyout(state.location, state.params, true) {
                    state.selected = false
                }
            } else {
                state.selected = false
            }
        }
    }

    /**
     * Fills the shared connection request and opens the planner with a target code chosen from the
     * request type. Example: type 100 sets the start location and a new date and opens with 200; a
     * via type fills its via slot and opens with 300; anything else sets the target and opens with
     * 100.
     */
    private fun setLocationFromRequest(location: Location?, requestType: Int) {
        val request = ConnectionRequestHolder.getRequest()
        val target = when {
            requestType == 100 -> {
                request.setStartLocation(location)
                request.setDate(DateTimeValue())
                200
            }
            // The via index comes from the request type itself.
            ErrorCodeUtils.isViaRequest(requestType) -> {
                request.setViaLocation(ErrorCodeUtils.getViaIndex(requestType), location)
                300
            }
            else -> {
                request.setTargetLocation(location)
                100
            }
        }
        ViewModelFactories.createPlanner(viewNavigation).openWithRequest(request, TripPlannerConfiguration(target))
    }

    /**
     * Decided per configuration key by the main config.
     */
    override fun hidesAppBarOnShow(): Boolean {
        return MainConfig.getInstance().isMapActionBarHidden(configurationKey)
    }

    /**
     * The "preview" key picks the preview layout; every other key uses the normal map layout.
     */
    fun inflateViewScreen(inflater: LayoutInflater, container: ViewGroup?) {
        viewScreen = inflater.inflate(
            if ("preview" == configurationKey) R.layout.haf_screen_map_preview else R.layout.haf_screen_map,
            container,
            false
        ) as ViewGroup
        notificationView = viewScreen.findViewById(R.id.view_map_loading_indicator)
        // The map content replaces the stub under the layout tag string and gets the map_content
        // id.
        val content: View = mapContent
        viewScreen.findViewById<ViewStub>(R.id.stub_map_content).replaceLayout(
            content,
            getString(R.string.haf_layouttag_map_content)
        )
        content.id = R.id.map_content
        // Configuration emissions call setupMapViews with the current view lifecycle owner; the !!
        // throws on a null value.
        viewModel.mapConfigurationData.observe(viewLifecycleOwner) { config ->
            configuration = config!!
            setupMapViews(config)
        }
    }

    /**
     * Example: bottomInset 120, bottom 80, top 10, status bar inset 24 with a hidden app bar: the
     * component gets top 34 and bottom 120, while the spacing offsets get top 10 and bottom 120.
     */
    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val paddingBottom = bottomInset.coerceAtLeast(bottom)
        // The status bar inset is added only when the app bar is hidden, and only to the
        // component's padding.
        val statusBarInset = if (hidesAppBarOnShow()) activity.getStatusBarTopInset() else 0
        mapComponent.setPadding(left, statusBarInset + top, right, paddingBottom)
        ViewSpacingUpdater(viewScreen).setOffsets(left, top, right, paddingBottom)
    }

    /**
     * Long clicks first snap to a nearby shown location or show a coordinate flyout; other calls,
     * such as marker drags, only start the lookup. The lookup's flag is the inverse of
     * isLongClick.
     */
    fun fetchPoint(point: GeoPoint, isLongClick: Boolean = false) {
        val job = fetchPointJob
        // A second long click is dropped while the previous job still runs and the pending flag is
        // set; any other call cancels the running job first.
        if (job != null && !job.isCompleted && longClickPending && isLongClick) {
            return
        }
        cancelFetchPointOperation()
        if (isLongClick) {
            // a location near the clicked point is selected instead of the coordinate
            val selectedLocation = findNearbyLocation(point)
            // A snapped location is selected directly and no lookup job is started.
            if (selectedLocation != null) {
                viewModel.clearSelection()
                viewModel.select(selectedLocation, true, showFlyout = false)
                return
            }
            // The flyout name is the formatted coordinate; the !! throws if formatting returns
            // null.
            val pointName = StringUtils.formatCoordinates(context, point)
            // Example: the entry name haf_ic_target_picker_normal becomes ic_target_picker_normal
            // after the prefix length is cut off.
            val iconName = resources.getResourceEntryName(R.drawable.haf_ic_target_picker_normal).substring("haf_".length)
            showLocationFlyout(Location(pointName!!, geoPoint = point, iconResource = iconName), null)
        }
        // The lookup runs on Dispatchers.Default within lifecycleScope, so it is cancelled with
        // the fragment's lifecycle as well.
        fetchPointJob = lifecycleScope.launch(Dispatchers.Default) {
            PointFetchCoroutine(this@MapScreen, point, !isLongClick)(this)
        }
    }

    /**
     * Runs only when the debug_map_info preference is on.
     */
    private fun showDebugInfo() {
        if (DebugPrefs.isEnabled("debug_map_info")) {
            // might be inflated if map is recreated
            val mapEventTextView: View = viewScreen.findViewById<View>(R.id.haf_debug_map_event_text)
                ?: viewScreen.findViewById<ViewStub>(R.id.haf_debug_map_info).inflate()
            bindDebugInfo(mapEventTextView, viewLifecycleOwner, viewModel)
        }
    }

    /**
     * A newly created screen has no arguments, so a new bundle is made and the current position
     * flag is put into it.
     */
    fun openLocationPicker() {
        val screen = TaxiBookingFragment()
        var bundle = screen.arguments
        if (bundle == null) {
            bundle = Bundle()
        }
        bundle.putBoolean("useCurrentPosition", true)
        screen.arguments = bundle
        viewNavigation.showScreen(screen, 7)
    }

    /**
     * The result goes to the current flyout provider only when it implements BooleanMapListener.
     */
    override fun onPermissionsResult(result: Map<String, Boolean>) {
        super.onPermissionsResult(result)
        val flyout = viewModel.flyoutConfig.value?.flyoutViewProvider
        (flyout as? BooleanMapListener)?.onBooleansChanged(result)
    }

    private fun showSelectedFlyout(selectedFlyout: FocusedConnection?) {
        // A null focus or a hidden focused section shows nothing.
        if (selectedFlyout != null && !selectedFlyout.focusedSection.isHidden) {
            viewModel.showFlyout(
                QuickWalkFlyout(
                    requireContext(),
                    selectedFlyout.connection,
                    selectedFlyout.focusedSection,
                    viewModel,
                    mapComponent,
                    selectedFlyout.isPrimary,
                    selectedFlyout.isActive,
                    selectedFlyout.isExpanded,
                    mapContent
                )
            )
        }
    }

    /**
     * The QR callback shows a snackbar with a settings action when the permission was denied, and
     * otherwise selects the scanned location.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        qrCodeScannerLauncher = QrCodeScanContract.registerQrScanner(this) { location, permissionDenied ->
            if (permissionDenied) {
                // The snackbar is attached to viewScreen, so this result must arrive after the
                // view was inflated.
                val snackbar = viewScreen.createSnackbar(
                    R.string.haf_permission_location_snackbar,
                    Snackbar.LENGTH_LONG
                )
                snackbar.setAction(R.string.haf_settings_missing_permission_camera) { view ->
                    view.context.openSystemPermissionSettingsForApp()
                }
                snackbar.show()
            } else {
                viewModel.select(location, true)
            }
        }
        // Configuration observation starts here, before any view exists, on the fragment's
        // lifecycle.
        observeConfiguration()
        // The back action returns dismissFlyoutIfNeeded's result to report whether the press was
        // consumed.
        addBackAction { dismissFlyoutIfNeeded() }
    }

    /**
     * The first call inflates the screen; later calls reuse viewScreen through recreateMapView.
     * Messages are bound to each new view lifecycle.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (!::viewScreen.isInitialized) {
            inflateViewScreen(inflater, container)
        } else {
            recreateMapView()
        }
        notificationView.handleMessages(viewLifecycleOwner, viewModel)
        return viewScreen
    }

    /**
     * Removes the home menu action field from the menu.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeMenuAction(homeMenuAction)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes only the listener added by the last setupMapContent call.
        floorChooserListener?.let { listener ->
            floorChooser?.removeFloorListener(listener)
        }
    }

    /**
     * Tracks the screen on each resume with its configuration key.
     */
    override fun onResume() {
        super.onResume()
        MapTrackingUtils.trackScreen(requireActivity(), configurationKey)
    }

    /**
     * The map fragment is removed from the child manager here; setupMapContent adds it again for
     * the next view. commitAllowingStateLoss does not throw when the state was already saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val transaction = childFragmentManager.beginTransaction()
        transaction.remove(mapComponent.mapFragment)
        transaction.commitAllowingStateLoss()
    }

    /**
     * With a hidden app bar both the map content and the hint view are moved down by the status
     * bar height through their top margins.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hidesAppBarOnShow()) {
            val statusBarTopInset = requireActivity().getStatusBarTopInset()
            val content: View = mapContent
            // The casts throw unless both views have margin layout params.
            val contentParams = content.layoutParams as ViewGroup.MarginLayoutParams
            contentParams.topMargin = statusBarTopInset
            content.layoutParams = contentParams
            val hintView: View = notificationView
            val hintParams = hintView.layoutParams as ViewGroup.MarginLayoutParams
            hintParams.topMargin = statusBarTopInset
            hintView.layoutParams = hintParams
        }
    }

    /**
     * Returns at once when there is no flyout view. A null config closes the flyout.
     */
    open fun setFlyoutWrapper(flyoutWrapper: FlyoutConfig?) {
        val flyout = flyout ?: return
        if (flyoutWrapper != null) {
            // The same provider that is already open is not shown again, so its state is kept.
            if (flyoutWrapper.flyoutViewProvider == flyout.content && flyout.state != Flyout.State.CLOSED) {
                return
            }
            MapTrackingUtils.trackFlyoutDisplayed(flyoutWrapper.flyoutViewProvider)
            // extra true opens expanded, false or null opens collapsed.
            flyout.show(
                flyoutWrapper.flyoutViewProvider,
                if (flyoutWrapper.extra == true) Flyout.State.EXPANDED else Flyout.State.COLLAPSED,
                flyoutWrapper.enabled
            )
        } else {
            flyout.close()
        }
    }

    /**
     * Null journeys are ignored.
     */
    fun startNavigation(journey: Journey2?) {
        if (journey != null) {
            ViewModelFactories.createModule(viewNavigation).showJourney(journey)
        }
    }

    /**
     * Null locations and a location already shown in a location flyout return early, and then the
     * callback is never called. Cluster params pick the cluster flyout, a mobility map
     * configuration picks the mobility flyout, and all other cases use the plain location flyout.
     */
    fun showLocationFlyout(
        location: Location?,
        params: LocationParams?,
        resetMapPosition: Boolean = true,
        callback: () -> Unit = {}
    ) {
        if (location == null) {
            return
        }
        val shownFlyout = viewModel.getShownFlyout() as? LocationFlyoutProvider
        if (shownFlyout != null && shownFlyout.isSameLocation(location)) {
            return
        }
        val flyout: MapFlyout = if (params != null && params.type == LocationParamsType.CLUSTER) {
            ClusterFlyoutProvider(requireContext(), viewModel, params.clusteredLocations)
        } else if (configuration.mobilityMapConfiguration != null) {
            MobilityMapLocationFlyout(
                requireActivity(),
                viewNavigation,
                location,
                permissionsRequest,
                viewModel,
                configuration,
                mapComponent,
                getAdditionalFlyoutProviders()
            )
        } else {
            LocationFlyout(
                requireActivity(),
                viewNavigation,
                location,
                viewModel,
                mapComponent,
                viewModel.simpleFlyoutButtonMask
            )
        }

        // The observer removes itself before calling the callback, so the callback runs once when
        // the flyout is destroyed.
        flyout.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                flyout.lifecycle.removeObserver(this)
                callback()
            }
        })
        // In follow mode the camera focuses on the location before a mobility flyout is shown.
        if (flyout is MobilityMapLocationFlyout && mapUtils.isFollowingLocation()) {
            mapUtils.focusLocation(location)
        }

        // Whether the flyout opens expanded comes from the location itself.
        viewModel.showFlyout(flyout, resetMapPosition, location.shouldExpand())
    }

    /**
     * Open so subclasses can add more providers to the mobility location flyout.
     */
    open fun getAdditionalFlyoutProviders(): List<FlyoutProvider> {
        return listOf(
            GridFlyoutFactory(requireContext()),
            WebViewFlyoutProvider(requireContext()),
            ContentTemplateFactory(requireActivity(), viewNavigation)
        )
    }

    /**
     * Returns the locations shown on the map within the rectangle spanned by the given points.
     */
    open fun getDisplayedLocations(boundingBox: List<GeoPoint>, mapComponent: MapComponent): List<Location> {
        // Fewer than two points give an empty list. Example: points (lat 50100000, lon 8600000)
        // and (50000000, 8700000) give the rectangle lat 50000000 to 50100000, lon 8600000 to
        // 8700000, and only added locations inside it are returned.
        if (boundingBox.size < 2) {
            return emptyList()
        }
        val firstPoint = boundingBox.first()
        var minLon = firstPoint.longitudeE6
        var maxLat = firstPoint.latitudeE6
        var maxLon = firstPoint.longitudeE6
        var minLat = firstPoint.latitudeE6
        for (point in boundingBox) {
            minLon = minLon.coerceAtMost(point.longitudeE6)
            maxLat = maxLat.coerceAtLeast(point.latitudeE6)
            maxLon = maxLon.coerceAtLeast(point.longitudeE6)
            minLat = minLat.coerceAtMost(point.latitudeE6)
        }
        val rect = GeoRect(minLat, minLon, maxLat, maxLon)
        // Only locations the component has added are tested against the rectangle.
        val displayedLocations = mapComponent.addedLocations
        val locationsWithinRectangle = ArrayList<Location>()
        for (location in displayedLocations) {
            if (rect.contains(location.geoPoint)) {
                locationsWithinRectangle.add(location)
            }
        }
        return locationsWithinRectangle
    }

    /**
     * Opens the overlay picker dialog on the child fragment manager with no tag.
     */
    fun showTimePicker() {
        with(MapOverlayPickerDialog) { createFromScreen() }.show(childFragmentManager, null)
    }

    /**
     * The scan contract itself asks for the camera permission.
     */
    fun openQrCamera() {
        qrCodeScannerLauncher.launch(arrayOf(Manifest.permission.CAMERA))
    }

    /**
     * Open so subclasses can change the planner opened for planner events.
     */
    open fun showPlanner() {
        ViewModelFactories.createPlanner(viewNavigation).openDefault()
    }

    /**
     * Finds the displayed location nearest to the given point within the snap distance.
     */
    fun findNearbyLocation(clickPoint: GeoPoint): Location? {
        // Example: a snap distance of 30 px and a click at pixel (200, 400) give corners (170,
        // 370) and (230, 430), converted back to geo points.
        val clickRange = resources.getDimensionPixelSize(R.dimen.haf_request_map_location_snap_distance)
        val clickPointPx = Point()
        mapComponent.toPixels(clickPoint, clickPointPx)
        val boundaryPoints: Array<Point> = arrayOf(
            Point(clickPointPx.x - clickRange, clickPointPx.y - clickRange),
            Point(clickPointPx.x + clickRange, clickPointPx.y + clickRange)
        )
        val rectGeoPoints = ArrayList<GeoPoint?>(2)
        for (pxPoint in boundaryPoints) {
            rectGeoPoints.add(mapComponent.fromPixels(pxPoint.x.toFloat(), pxPoint.y.toFloat()))
        }
        // Corners that fail to convert are dropped; with fewer than two left the list is empty and
        // the result is null.
        val displayedLocations = getDisplayedLocations(rectGeoPoints.filterNotNull(), mapComponent)
        return displayedLocations.nearestOrNull(clickPoint)
    }

    private fun setPreviewMode(enable: Boolean) {
        // The !! throws when the layout has no preview click receiver; clicks only reach the view
        // model while preview is on.
        val clickReceiver = viewScreen.findViewById<View>(R.id.view_map_preview_mode_click_receiver)!!
        clickReceiver.bindContentDescription(viewLifecycleOwner, viewModel.previewContentDescription)
        clickReceiver.setOnClickListener {
            if (enable) {
                viewModel.onPreviewClicked()
            }
        }
        // Preview hides the map content and the fast selector; the map container is marked to hide
        // its descendants from accessibility in both modes.
        val content: View = mapContent
        content.visibility = if (!enable) View.VISIBLE else View.GONE
        viewScreen.findViewById<View>(R.id.view_map_fastselector)?.visibility =
            if (enable) View.GONE else View.VISIBLE
        viewScreen.findViewById<View>(R.id.frag_map_container)?.let {
            ViewCompat.setImportantForAccessibility(it, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
        }
    }

    /**
     * Delegates to the activity with homeMenuItem, so the activity handles it as a home selection.
     */
    fun navigateHome() {
        requireActivity().onOptionsItemSelected(homeMenuItem)
    }

    /**
     * Passes the builder straight to the component.
     */
    fun zoom(builder: ZoomPositionBuilder) {
        mapComponent.zoom(builder)
    }

    companion object {
        /**
         * createInstance stores the same argument keys as createArguments; the configuration key
         * defaults to "default".
         */
        @JvmStatic
        @JvmOverloads
        fun createInstance(
            configurationKey: String = "default",
            simpleFlyoutButtonMask: Int = 0,
            zoomInitiallyOnCurrentPosition: Boolean = true,
            detailedFlyout: Boolean = true,
            viewModelScope: String? = null
        ): MapScreen {
            val screen = MapScreen()
            screen.arguments = createArguments(
                configurationKey,
                simpleFlyoutButtonMask,
                zoomInitiallyOnCurrentPosition,
                detailedFlyout,
                viewModelScope
            )
            return screen
        }

        @JvmStatic
        @JvmOverloads
        fun createArguments(
            configurationKey: String,
            simpleFlyoutButtonMask: Int = 0,
            zoomInitiallyOnCurrentPosition: Boolean = true,
            detailedFlyout: Boolean = true,
            viewModelScope: String? = null
        ): Bundle {
            // The config name key matches the one configurationKey reads; the view model scope may
            // be stored as null.
            val bundle = Bundle()
            bundle.putString("de.talnolor.map.ARG_CONFIG_NAME", configurationKey)
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", viewModelScope)
            bundle.putInt("de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK", simpleFlyoutButtonMask)
            bundle.putBoolean("de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION", zoomInitiallyOnCurrentPosition)
            bundle.putBoolean("de.talnolor.map.ARG_DETAILED_FLYOUT", detailedFlyout)
            return bundle
        }
    }

    /**
     * Forwards the events of the map component to the screen and its view model.
     */
    class MapEventHandler(
        private val mapScreen: MapScreen,
        private val viewModel: MapViewModel
    ) : MapEventCallback {

        /**
         * Camera, journey and location events go straight to the view model.
         */
        override fun onCameraChange(event: CameraEvent) {
            viewModel.dispatchCameraEvent(event)
        }

        override fun onJourneyClicked(event: JourneyGeoEvent) {
            viewModel.dispatchGeoEvent(event)
        }

        override fun onLocationClicked(event: LocationGeoEvent) {
            viewModel.dispatchGeoEvent(event)
        }

        /**
         * While the flyout is not closed, or absent, a click is swallowed when its content is not
         * dismissible; otherwise it reaches the view model.
         */
        override fun onMapClicked(event: GeoEvent) {
            if (mapScreen.flyout?.state != Flyout.State.CLOSED) {
                val content = mapScreen.flyout?.content
                if (content != null && !content.isDismissible) {
                    return
                }
            }
            viewModel.dispatchGeoEvent(event)
        }

        /**
         * A flyout is shown only when the geometry has a non-blank URL or the provider reports
         * content.
         */
        override fun onMapGeometryClicked(mapGeometry: MapGeometry) {
            val url = mapGeometry.url
            val provider = MapGeometryFlyoutProvider(mapScreen.requireContext(), mapGeometry)
            if (!url.isNullOrBlank() || provider.hasContent) {
                viewModel.showFlyout(provider)
            }
        }

        /**
         * Ignored when the configuration disables long clicks; otherwise the selection is cleared
         * and the pending flag is set before fetchPoint runs.
         */
        override fun onMapLongClicked(event: GeoEvent) {
            if (!mapScreen.configuration.isLongClickEnabled()) {
                return
            }
            Webbug.trackEvent("map-location-selected", Webbug.Param("type", "coordinate"))
            viewModel.clearSelection()
            mapScreen.longClickPending = true
            mapScreen.fetchPoint(event.geoPoint, true)
        }

        /**
         * Binding to the view model starts only here, once the component reports the map ready.
         */
        override fun onMapReady() {
            mapScreen.observeViewModel()
        }

        /**
         * Drags call fetchPoint as a plain lookup, without snapping or the coordinate flyout.
         */
        override fun onMarkerDragged(marker: MapMarker?, position: GeoEvent) {
            mapScreen.fetchPoint(position.geoPoint)
        }
    }
}
