/*
 * Keeps the state of a map screen, and of the screens built around it, in one view model that
 * several fragments can share through a scope id. It turns calls from those screens into LiveData
 * values, one-shot events and flows that the map views observe. The map configuration is loaded
 * off the main thread, and most derived values and several setters do nothing until it has
 * arrived. Shapes on the map live in a state flow of keyed holders, which updateMap,
 * addToMapAsync, removeFromMap and updateMapData change atomically. Camera events drive the bounds
 * check, the zoom level, the layer selection and the feature reload, while the mobility map state
 * decides which layers are requested.
 */
package de.talnolor.map.viewmodel

import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.activity.ComponentActivity
import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.ViewModelExtensions
import de.talnolor.data.ConSection
import de.talnolor.data.Connection
import de.talnolor.data.DataView
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.TalnolorDataTypes.ZugPosMode
import de.talnolor.data.Journey2
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Location
import de.talnolor.data.LocationStore
import de.talnolor.data.MapGeometry
import de.talnolor.data.history.SmartLocation
import de.talnolor.map.wrapper.AnimatorCreators
import de.talnolor.map.wrapper.FlyoutConfig
import de.talnolor.map.wrapper.LocationMarkerState
import de.talnolor.maps.LocationParams
import de.talnolor.maps.MapLine
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.ConnectionJourneyFilter
import de.talnolor.maps.data.LiveMapConfig
import de.talnolor.maps.data.MapConfigRepository
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.data.MobilityMapState
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.floorchooser.FloorChooserViewModel
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.maps.pojo.HaitiLayer
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.maps.utils.getGeoRect
import de.talnolor.maps.layer.MapLayerGroup
import de.talnolor.proguard.Keep
import de.talnolor.ui.animation.AnimatorProvider
import de.talnolor.utils.runOnUiThread
import android.util.Size
import de.talnolor.utils.ExtendedGestureDetector
import de.talnolor.utils.getPointsForZoomInMap
import de.talnolor.utils.isPointInRect
import de.talnolor.map.viewmodel.postEventNow
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt

/**
 * Takes its settings from the arguments bundle: the config name, the flyout flags, the button mask
 * and whether to zoom to the current position at start.
 */
@Keep
class MapViewModel(
    application: Application,
    arguments: Bundle
) : BundledAndroidViewModel(application, arguments) {

    companion object {
        const val ARG_CONFIG_NAME = "de.talnolor.map.ARG_CONFIG_NAME"
        const val ARG_DETAILED_FLYOUT = "de.talnolor.map.ARG_DETAILED_FLYOUT"
        const val ARG_HAS_INIT_ZOOM = "de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION"
        const val ARG_SIMPLE_FLYOUT_BUTTON_MASK = "de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK"
        /**
         * getViewModel writes this key, so a bundle that has passed through it resolves to the
         * same scope in getScope and forBundle.
         */
        const val ARG_VIEWMODEL_SCOPE = "de.talnolor.map.ARG_VIEWMODEL_SCOPE"

        /**
         * Needs a scope that is already in the bundle, either written by an earlier getViewModel
         * or derived from a shared config name. Without one it throws instead of creating an
         * instance.
         */
        @JvmStatic
        fun forBundle(activity: ComponentActivity, lifecycleOwner: LifecycleOwner, bundle: Bundle): MapViewModel {
            val scopeId = getScope(bundle)
            return if (scopeId != null) {
                getViewModel(scopeId, lifecycleOwner, activity, bundle)
            } else {
                throw IllegalArgumentException("ViewModel scope not defined for this arguments")
            }
        }

        /**
         * Never fails for lack of a scope: getScope(Fragment) falls back to the fragment's
         * identity hash, which gives each such fragment its own instance. The fragment itself is
         * the lifecycle owner when none is passed.
         */
        @JvmStatic
        @JvmOverloads
        fun forScreen(activity: ComponentActivity, mapScreen: Fragment, lifecycleOwner: LifecycleOwner? = null): MapViewModel {
            val scopeId = getScope(mapScreen)
            val effectiveLifecycleOwner = lifecycleOwner ?: mapScreen
            return getViewModel(scopeId, effectiveLifecycleOwner, activity, mapScreen.requireArguments())
        }

        /**
         * Only the mobility map and live map configurations share an instance across screens by
         * their name. Any other name, including null, yields no scope.
         */
        fun scopeForConfigName(configName: String?): String? {
            return when (configName) {
                "mobilitymap", "livemap" -> configName
                else -> null
            }
        }

        /**
         * An explicit scope in the bundle wins over the one derived from the config name.
         */
        fun getScope(arguments: Bundle): String? {
            val scope = arguments.getString(ARG_VIEWMODEL_SCOPE)
            return scope ?: scopeForConfigName(arguments.getString(ARG_CONFIG_NAME))
        }

        fun getScope(mapScreen: Fragment): String {
            return getScope(mapScreen.requireArguments()) ?: ViewModelExtensions.identityHash(mapScreen)
        }

        /**
         * Stores the scope in the caller's bundle before the provider is built, so later lookups
         * with that bundle find it. ViewModelProvider returns an instance the scoped store already
         * holds, so for an existing instance the arguments passed here are not read again.
         */
        fun getViewModel(
            scopeId: String,
            lifecycleOwner: LifecycleOwner,
            activity: ComponentActivity,
            arguments: Bundle
        ): MapViewModel {
            arguments.putString(ARG_VIEWMODEL_SCOPE, scopeId)
            val store = ViewModelExtensions.scopedViewModelStore(activity, lifecycleOwner, scopeId)
            return ViewModelProvider(
                store,
                BundledAndroidViewModelFactory(activity.application, arguments)
            )[MapViewModel::class.java]
        }
    }

    /**
     * Receives locations picked on the map for a trip request. The set* methods below use the
     * primary actions, fall back to the secondary ones, and do nothing when neither is set.
     */
    interface LocationActions {
        fun setTo(location: Location)

        fun setFrom(location: Location)

        fun setVia(location: Location, index: Int)
    }

    /** Flyout that is shown whenever no other flyout is set. */
    var pendingFlyoutWrapper: FlyoutConfig? = null
        private set
    private var locationActionsPrimary: LocationActions? = null
    private var locationActionsSecondary: LocationActions? = null
    /**
     * Last product mask applied by applyProductFilter. Because it starts at 0, a first call with
     * mask 0 does nothing.
     */
    private var productFilterState = 0
    /**
     * Set by zoomToBounds while no initial bounding box is known, so that applyInitialZoom calls
     * zoomToBounds again.
     */
    private var pendingInitialZoom = false
    /**
     * setMapMode compares its id to skip reposting a non-system mode that is already shown.
     */
    var layerGroup: MapLayerGroup? = null
    var reloadPending = false

    /**
     * Mobility map state: feature groups, current mode and walk circles. Each value is saved
     * before it is set when the loaded configuration asks for persistent settings; before the
     * configuration has loaded, nothing is saved.
     */
    private val mobilityStateData: MutableLiveData<MobilityMapState?> = object : MutableLiveData<MobilityMapState?>() {
        override fun setValue(value: MobilityMapState?) {
            if (mapConfigurationData.value?.saveSettingsPersistent == true) {
                MobilityMapState.saveState(value, mapConfigurationData.value!!)
            }
            super.setValue(value)
        }
    }

    /**
     * Only a real change of the extracted groups reaches the observer, so state writes that leave
     * the groups equal do not rebuild the layers.
     */
    private val quickSelectionGroups = mobilityStateData.map(QuickSelectionGroupsExtractor).distinctUntilChanged()

    private val quickSelectionObserver = Observer<List<QuickSelectionGroup>?> { updateLayers() }

    /**
     * Registering here triggers no call yet, because mobilityStateData starts without a value. The
     * observer stays registered until onCleared removes it.
     */
    init {
        quickSelectionGroups.observeForever(quickSelectionObserver)
    }

    val configName: String = arguments.getString(ARG_CONFIG_NAME, "default")
    /**
     * Defaults to true. With false, applyInitialZoom only zooms when a bounds zoom is pending.
     */
    private val zoomToCurrentPosition: Boolean = arguments.getBoolean(ARG_HAS_INIT_ZOOM, true)
    val detailedFlyout: Boolean = arguments.getBoolean(ARG_DETAILED_FLYOUT, true)
    /** Whether flyouts show their detailed form (the live map's station filter reads it too). */
    private val detailedFlyoutData: MutableLiveData<Boolean> = MutableLiveData(detailedFlyout)
    val isDetailedFlyoutEnabled: LiveData<Boolean> = detailedFlyoutData
    val simpleFlyoutButtonMask: Int = arguments.getInt(ARG_SIMPLE_FLYOUT_BUTTON_MASK, 0)

    /**
     * Set by setMapSize; mapSize hides it while the map is disabled.
     */
    private val mapMarginSize: MutableLiveData<Size> = MutableLiveData()
    /**
     * Selected location marker. Setting a value equal to the current one is ignored, and clearing
     * the marker also raises selectionReset.
     */
    private val selectedLocationData: MutableLiveData<LocationMarkerState?> = object : MutableLiveData<LocationMarkerState?>() {
        override fun setValue(value: LocationMarkerState?) {
            if (value == getValue()) {
                return
            }
            if (value == null) {
                selectionResetData.value = true
            }
            super.setValue(value)
        }
    }

    /**
     * -1 means no quick selection is chosen; applyInitialZoom relies on this to pick index 0.
     */
    private val quickSelectionIndexData: MutableLiveData<Int> = MutableLiveData(-1)
    /**
     * Extra layers from addHaitiLayer, merged by updateLayers with the layers taken from the
     * mobility state.
     */
    private val haitiLayerSet: MutableSet<HaitiLayer> = ArraySet()
    /**
     * Reloaded from dispatchCameraEvent with the state, the zoom and the visible bounds;
     * geometries exposes what it produces.
     */
    private val mapDataLoader: GeoFeaturesProvider = GeoFeaturesProvider()
    private val mapDataFlow: Flow<List<MapGeometry>> = mapDataLoader.geometries
    /**
     * As a state flow it does not notify collectors when the emitted list equals the current one.
     */
    private val serviceAreaFlow: MutableStateFlow<List<MapGeometry>> = MutableStateFlow(emptyList())
    private val serviceAreaReadFlow: Flow<List<MapGeometry>> = serviceAreaFlow
    /**
     * Maps a layer id to the keys requested from that layer and to the layer itself; updateLayers
     * rebuilds it.
     */
    private val haitiLayerStateFlow = MutableStateFlow<Map<String, Pair<Set<String>, BaseHaitiLayer>>>(emptyMap())
    private val floorData: MutableLiveData<DataView> = MutableLiveData()
    private val mapEnabledLive: MutableLiveData<Boolean> = MutableLiveData(true)
    private val mapPaddingLive: MutableLiveData<Rect> = MutableLiveData(Rect())
    /**
     * Shapes on the map, one holder per key of origin and styling. The sets built by the update
     * calls keep insertion order, so the last holder is the one most recently added or updated.
     */
    private val mapDataSetFlow: MutableStateFlow<Set<MapDataHolder>> = MutableStateFlow(emptySet())
    private val mapDataSetReadFlow: StateFlow<Set<MapDataHolder>> = mapDataSetFlow

    private val zoomPositionEvent: MutableLiveData<Event<ZoomPositionBuilder>> = MutableLiveData()
    /**
     * Wall-clock times of the last zoom request and the last camera event; getCurrentZoomPosition
     * compares them to report the newer position.
     */
    private var lastZoomTime = AtomicLong()
    private val cameraEventData: MutableLiveData<Event<CameraEvent>> = MutableLiveData()
    private var lastCameraTime = AtomicLong()
    private val geoEventData: MutableLiveData<Event<GeoEvent>> = MutableLiveData()
    private val progressData: MutableLiveData<Boolean> = MutableLiveData()
    private val triggerStopEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val previewDescriptionData: MutableLiveData<String> = MutableLiveData()
    private val triggerCancelEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val triggerClearEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val triggerDisableEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val triggerTiltEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val journeyEventData: MutableLiveData<Event<Journey2>> = MutableLiveData()
    private val triggerRouteEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val triggerProgress: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val viewEventData: MutableLiveData<Event<View>> = MutableLiveData()
    private val triggerShowFlyoutEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    /**
     * Starts from the app configuration. After triggerDisableCrosshair turns it off,
     * resetExpandingMap reads the same key again.
     */
    private val expandingMapCrosshairData: MutableLiveData<Boolean> =
        MutableLiveData(MainConfig.getInstance().getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true))
    /**
     * Starts as true, is raised again whenever the selected location is cleared, and is lowered by
     * clearSelectionReset.
     */
    private val selectionResetData: MutableLiveData<Boolean> = MutableLiveData(true)
    private val bearingModeData: MutableLiveData<BearingUpdateMode> = MutableLiveData()
    /**
     * addViewAnimation changes this list in place; viewAnimations gives observers a copy.
     */
    private val animatorLive: MutableLiveData<MutableList<AnimatorCreators>> = MutableLiveData(ArrayList())
    private val productFilterFlag: MutableLiveData<Boolean> = MutableLiveData()
    private val nearbyParamsData: MutableLiveData<Event<NearbyJourneyParams>> = MutableLiveData()
    /**
     * Map mode parameters posted by setMapMode; initMapState reads the mode in it to tell whether
     * a mode was already applied.
     */
    private val mapStateLiveSource: MutableLiveData<MapParams?> = MutableLiveData()
    private val triggerClearRouteEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    /**
     * Maximum box that keepInsideMaxBounds and zoomToBuilder enforce.
     */
    private val zoomBoundsData: MutableLiveData<GeoRect?> = MutableLiveData()
    /**
     * Initial bounding box that applyBounds and zoomToBounds use.
     */
    private val boundsEventData: MutableLiveData<GeoRect?> = MutableLiveData()
    /**
     * Area visible after the last camera event, taken from its first two corners.
     */
    private val boundsAreaData: MutableLiveData<GeoRect?> = MutableLiveData()
    /**
     * Raised by an animated zoom to map data and lowered by setJourneyHandle; cameraMode reads it.
     */
    private val previewFlagData: MutableLiveData<Boolean> = MutableLiveData()
    private val searchVisibleData: MutableLiveData<Boolean> = MutableLiveData(false)
    private val journeysData: MutableLiveData<Map<String, MatchingJourney>> = MutableLiveData(emptyMap())
    private val journeyHandleData: MutableLiveData<String?> = MutableLiveData()
    private val compassEnabledData: MutableLiveData<Boolean> = MutableLiveData(false)
    private val zoomFloatData: MutableLiveData<Float?> = MutableLiveData()
    private val fullscreenData: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Replays the last message to a new collector; hintFlow clears that cache once a message has
     * been collected.
     */
    private val messageFlow: MutableSharedFlow<CharSequence> = MutableSharedFlow(1)

    /** Messages for the user; a collected message is removed from the replay cache. */
    val hintFlow: Flow<CharSequence> = messageFlow.onEach {
        // Clearing after collection keeps a later collector, such as a recreated screen, from
        // receiving the same message again.
        messageFlow.resetReplayCache()
    }

    /**
     * Live map settings. initLiveMapState sets the first value, and every other setter copies the
     * current one, so before that first value those setters post null.
     */
    private val mapDataSetLiveData: MutableLiveData<LiveMapConfig?> = object : MutableLiveData<LiveMapConfig?>() {
        override fun setValue(value: LiveMapConfig?) {
            // Same persistence rule as for mobilityStateData, applied to the live map state.
            if (mapConfigurationData.value?.saveSettingsPersistent == true) {
                LiveMapConfig.saveSettings(value, mapConfigurationData.value)
            }
            super.setValue(value)
        }
    }

    /**
     * The liveData builder starts only when the value gets an active observer, so the
     * configuration for configName is loaded once a screen observes it.
     */
    val mapConfigurationData: LiveData<MapConfiguration> = liveData {
        // The configuration is loaded off the main thread. Every value derived from
        // mapConfigurationData stays empty until it emits.
        emit(withContext(Dispatchers.Default) {
            MapConfigRepository.getConfiguration(getApplication<Application>(), configName)
        })
    }

    val floorChooser: FloorChooserViewModel = FloorChooserViewModel()

    val locationSearchEnabled: LiveData<Boolean> = mapConfigurationData.map { it.isLocationSearchEnabled }
    val settingsEnabled: LiveData<Boolean> = mapConfigurationData.map { it.isSettingsScreenEnabled }
    val currentPositionEnabled: LiveData<Boolean> = mapConfigurationData.map { it.isCurrentPositionEnabled }
    val layerSwitcherVisible: LiveData<Boolean> = mapConfigurationData.map {
        // The switcher shows when it is enabled and more than one map mode exists, or whenever a
        // network layer is configured; && binds before ||.
        it.isMaterialSwitcherEnabled && getMapModes().size > 1 || it.networkLayer != null
    }

    /**
     * Null while the map is disabled, so observers see no size for a hidden map.
     */
    val mapSize: LiveData<Size?> = multiMapLiveData(mapMarginSize, mapEnabledLive) { size, enabled ->
        if (enabled == true) size else null
    }
    val quickSelectionIndex: LiveData<Int> = quickSelectionIndexData
    val haitiLayerFlow: Flow<Map<String, Pair<Set<String>, BaseHaitiLayer>>> = haitiLayerStateFlow
    val locationMarkerState: LiveData<LocationMarkerState?> = selectedLocationData
    val floorLiveData: LiveData<DataView> = floorData
    val mapPadding: LiveData<Rect> = mapPaddingLive
    val mapEnabled: LiveData<Boolean> = mapEnabledLive
    val zoomEvent: LiveData<Event<ZoomPositionBuilder>> = zoomPositionEvent
    val cameraEvents: LiveData<Event<CameraEvent>> = cameraEventData
    val geoEvent: LiveData<Event<GeoEvent>> = geoEventData
    val progress: LiveData<Boolean> = progressData
    val stopEvent: LiveData<Event<Unit>> = triggerStopEvent
    val previewContentDescription: LiveData<String> = previewDescriptionData
    val cancelEvent: LiveData<Event<Unit>> = triggerCancelEvent
    val clearEvent: LiveData<Event<Unit>> = triggerClearEvent
    val disableEvent: LiveData<Event<Unit>> = triggerDisableEvent
    val tiltEvent: LiveData<Event<Unit>> = triggerTiltEvent
    val journeyEvents: LiveData<Event<Journey2>> = journeyEventData
    val routeEvent: LiveData<Event<Unit>> = triggerRouteEvent
    val progressEvent: LiveData<Event<Unit>> = triggerProgress
    val viewEvents: LiveData<Event<View>> = viewEventData
    val showFlyoutEvent: LiveData<Event<Unit>> = triggerShowFlyoutEvent
    val expandingMapWithCrosshair: LiveData<Boolean> = expandingMapCrosshairData
    val selectionReset: LiveData<Boolean> = selectionResetData
    val bearingUpdateMode: LiveData<BearingUpdateMode> = bearingModeData
    val viewAnimations: LiveData<List<AnimatorCreators>> = animatorLive.map { it.toList() }
    val productFilter: LiveData<Boolean> = productFilterFlag
    val clearRouteEvent: LiveData<Event<Unit>> = triggerClearRouteEvent
    val mapParams: LiveData<MapParams?> = mapStateLiveSource
    val maxBoundingBox: LiveData<GeoRect?> = zoomBoundsData
    val initialBoundingBox: LiveData<GeoRect?> = boundsEventData
    val geoRectZoomData: LiveData<GeoRect?> = boundsAreaData
    val mapStateData: LiveData<MobilityMapState?> = mobilityStateData
    /**
     * Active only with a chosen index (not the -1 default) and a mobility state present.
     */
    val quickSelectionActive: LiveData<Boolean> = multiMapLiveData(quickSelectionIndex, mapStateData) { index, state ->
        index != null && index >= 0 && state != null
    }
    val mapStateLiveData: LiveData<LiveMapConfig?> = mapDataSetLiveData
    val searchVisible: LiveData<Boolean> = searchVisibleData
    val journeys: LiveData<Map<String, MatchingJourney>> = journeysData
    val selectedJourneyId: LiveData<String?> = journeyHandleData
    val compassEnabled: LiveData<Boolean> = compassEnabledData
    val zoomLevel: LiveData<Float?> = zoomFloatData
    private val timeOffsetData: MutableLiveData<Int> = MutableLiveData(0)

    /** The traffic situation shown: minutes from now, or -1 when the traffic layer delivers no tiles. */
    val timeOffsetMinutes: LiveData<Int> = timeOffsetData
    private val myLocationIconData: MutableLiveData<MyLocationIcon?> = MutableLiveData()

    /** The icon that replaces the default own-position marker, e.g. while following the position. */
    val myLocationIcon: LiveData<MyLocationIcon?> = myLocationIconData
    val fullscreen: LiveData<Boolean> = fullscreenData
    /**
     * Exposes only the map data of each holder, in set order, and collects only while observed.
     */
    val mapDataBundle: LiveData<List<MapData>> = mapDataSetReadFlow.map { entries ->
        entries.map { it.mapData }
    }.asLiveData()
    /**
     * Each source overwrites the value, so the last update wins: a new configuration shows the
     * button by its flag alone, while a change of the shown data also needs the configuration to
     * have loaded.
     */
    val clearMapButtonVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(mapConfigurationData) { config ->
            value = config.isClearMapButtonEnabled
        }
        addSource(mapDataBundle) { bundle ->
            value = mapConfigurationData.value?.isClearMapButtonEnabled == true && bundle != null
        }
    }
    /** Whether the camera follows the selected journey, was moved away by the user, or has nothing to follow. */
    val cameraMode: LiveData<CameraMode> =
        multiMapLiveData(cameraEvents, selectedJourneyId, previewFlagData, CameraModeResolver)

    /**
     * Flyout shown on the map. Setting null falls back to the default from setDefaultFlyout. A
     * value whose flyout provider equals the current one is dropped, so a new FlyoutConfig for the
     * same flyout with other flags does not reach observers.
     */
    private val flyoutWrapperData: MutableLiveData<FlyoutConfig?> = object : MutableLiveData<FlyoutConfig?>() {
        override fun setValue(value: FlyoutConfig?) {
            val wrapper = value ?: pendingFlyoutWrapper
            if (wrapper?.flyoutViewProvider != getValue()?.flyoutViewProvider) {
                super.setValue(wrapper)
            }
        }
    }
    val flyoutConfig: LiveData<FlyoutConfig?> = flyoutWrapperData
    private val focusedConnectionData: MutableLiveData<FocusedConnection?> = MutableLiveData()
    val focusedConnection: LiveData<FocusedConnection?> = focusedConnectionData
    private val triggerShowRouteEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val showRouteEvent: LiveData<Event<Unit>> = triggerShowRouteEvent
    private val triggerUpdateEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val updateEvent: LiveData<Event<Unit>> = triggerUpdateEvent
    private val triggerClearBoundsEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val clearBoundsEvent: LiveData<Event<Unit>> = triggerClearBoundsEvent
    private val geoPointData: MutableLiveData<GeoPoint?> = MutableLiveData()
    val highlightedPoint: LiveData<GeoPoint?> = geoPointData
    private val mapLayerData: MutableLiveData<Boolean> = MutableLiveData(false)
    val mapLayerState: LiveData<Boolean> = mapLayerData
    private val flyoutEnabledData: MutableLiveData<Boolean> = MutableLiveData(true)
    val flyoutEnabled: MutableLiveData<Boolean> = flyoutEnabledData
    private val selectedEventData: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val selectedEvent: LiveData<Event<Boolean>> = selectedEventData
    private val gestureDetectorData: MutableLiveData<ExtendedGestureDetector?> = MutableLiveData()
    val gestureDetector: LiveData<ExtendedGestureDetector?> = gestureDetectorData

    /**
     * Recomputed from all three inputs when any of them changes; the mapped source only acts as a
     * trigger, and the lambda reads the current values.
     */
    val layerButtonVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val update = {
            value = mapConfigurationData.value?.isMaterialSwitcherEnabled == true &&
                flyoutEnabled.value == true && mapLayerState.value != true
        }
        addSource(mapConfigurationData.map { it.isMaterialSwitcherEnabled }) { update() }
        addSource(flyoutEnabled) { update() }
        addSource(mapLayerState) { update() }
    }
    /**
     * Same pattern as layerButtonVisible, using the current-position flag and the flyout flag.
     */
    val centerButtonVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val update = {
            value = mapConfigurationData.value?.isCurrentPositionEnabled == true && flyoutEnabled.value == true
        }
        addSource(mapConfigurationData.map { it.isCurrentPositionEnabled }) { update() }
        addSource(flyoutEnabled) { update() }
    }

    /**
     * Raw loading flag; observers read the debounced loading instead.
     */
    private val loadingStateData: MutableLiveData<Boolean> = MutableLiveData(false)

    private val followTrainData: MutableLiveData<Boolean> = MutableLiveData(false)
    /** Whether the camera follows the selected live journey. */
    val followTrain: LiveData<Boolean> = followTrainData

    /**
     * The live map filters taken from the connection and the journey last put on the map, with the
     * live map state at that time.
     */
    val connectionJourneyFilterData: LiveData<ConnectionJourneyFilter> =
        SpecialMapDataFlow(mapDataSetReadFlow, this).asLiveData()

    /**
     * Whether the live map button is offered: set from the configuration, and again from each
     * connection and journey filter put on the map.
     */
    val liveMapAvailable: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val fromConfiguration = LiveMapButtonUpdater(this)
        val fromFilter = LiveMapButtonStateUpdater(this, this@MapViewModel)
        addSource(mapConfigurationData) { fromConfiguration(it) }
        addSource(connectionJourneyFilterData) { fromFilter(it) }
    }

    /**
     * A flag that flips and returns within 50 ms never reaches observers, and the flow is
     * collected only while loading is observed.
     */
    @OptIn(FlowPreview::class)
    val loading: LiveData<Boolean> = loadingStateData.asFlow().debounce(50L).asLiveData()

    val nearbyJourneyEvent: LiveData<Event<NearbyJourneyParams>>
        get() = nearbyParamsData

    val geometries: Flow<List<MapGeometry>>
        get() = mapDataFlow

    val serviceArea: Flow<List<MapGeometry>>
        get() = serviceAreaReadFlow

    val mapDataSet: StateFlow<Set<MapDataHolder>>
        get() = mapDataSetReadFlow

    /**
     * LiveData.setValue must run on the main thread, so writes from any thread go through
     * runOnUiThread, and the overridden setValue methods above run there as well.
     */
    private fun <T> postNow(data: MutableLiveData<T>, value: T) {
        runOnUiThread { data.value = value }
    }

    private fun postEvent(data: MutableLiveData<Event<Unit>>) {
        data.postEventNow(Unit)
    }

    /**
     * Wraps the value in a one-shot Event through postEventNow; postEvent does the same for Unit.
     */
    private fun <T> setEventValue(data: MutableLiveData<Event<T>>, value: T) {
        data.postEventNow(value)
    }

    /**
     * Returns without a change when there is no mobility state or no group equal to the given one.
     * For a group whose button modifies settings, each item is also switched through
     * setQuickSelectionItemEnabled and copied with the new flag. For any other group only the
     * group's enabled flag changes, and the items keep theirs.
     */
    fun setGroupEnabled(group: QuickSelectionGroup?, enabled: Boolean) {
        val value = mobilityStateData.value ?: return
        val group2 = value.featureGroups?.firstOrNull {
            it == group
        } ?: return
        if (group != null && group.buttonModifiesSettings) {
            group2.quickSelectionItem.forEach { item ->
                setQuickSelectionItemEnabled(item, enabled)
            }
        }
        val quickSelectionItems = if (group != null && group.buttonModifiesSettings) {
            group2.quickSelectionItem.map { item ->
                item.copy(isEnabled = enabled)
            }
        } else {
            group2.quickSelectionItem
        }
        // E.g. a settings group with item A on and item B off, enabled=true: both items and the
        // group end up enabled.
        val group3 = group2.copy(
            quickSelectionItem = quickSelectionItems,
            enabled = enabled
        )
        // The group equal to the given one is replaced in the state read at this point, and the
        // other groups stay as they are. With no state, null is posted.
        postNow(
            mobilityStateData,
            mobilityStateData.value?.copy(
                featureGroups = mobilityStateData.value?.featureGroups?.map { group4 ->
                    if (group4 == group) group3 else group4
                } ?: emptyList()
            )
        )
    }

    /**
     * Empty until the configuration has loaded, so isMapModeSelectable reports no choice before
     * then.
     */
    fun getMapModes(): List<MapMode> {
        return mapConfigurationData.value?.mapModes ?: emptyList()
    }

    /** The configured map mode with the given id, or null. */
    fun getMapModeById(id: String): MapMode? = getMapModes().firstOrNull { it.id == id }

    /** There is a choice of map modes: the configuration offers more than one. */
    fun isMapModeSelectable(): Boolean = getMapModes().size > 1

    /**
     * Resolves the string resource in the application context and emits it from the view model
     * scope.
     */
    fun showMessage(title: Int) {
        viewModelScope.launch {
            messageFlow.emit(getApplication<Application>().getString(title))
        }
    }

    /**
     * Observers of focusedConnection get all flags together; clearFocusedConnection resets it.
     */
    fun focusConnection(
        connection: Connection,
        focusedSection: ConSection,
        zoomToFirstStopInSection: Boolean,
        updateMapData: Boolean,
        highlightSection: Boolean
    ) {
        postNow(
            focusedConnectionData,
            FocusedConnection(
                connection,
                focusedSection,
                zoomToFirstStopInSection,
                updateMapData,
                highlightSection
            )
        )
    }

    /**
     * Skips the write when the flag already matches. Without a live map state the copy is null, so
     * null is posted.
     */
    fun setShowVehicles(show: Boolean) {
        if (mapDataSetLiveData.value?.showVehicles != show) {
            postNow(mapDataSetLiveData, mapDataSetLiveData.value?.copy(showVehicles = show))
        }
    }

    /**
     * The call to the actions is made on the main thread.
     */
    fun setStartLocation(startLocation: Location) {
        val actions = locationActionsPrimary ?: locationActionsSecondary
        if (actions != null) {
            runOnUiThread {
                actions.setFrom(startLocation)
            }
        }
    }

    /**
     * Only the product equal to the given one changes its enabled flag, and a null product matches
     * none. With no state set, null is posted.
     */
    fun setProductSelected(product: LiveMapProduct?, enabled: Boolean) {
        val liveMapState = mapDataSetLiveData.value
        postNow(
            mapDataSetLiveData,
            liveMapState?.copy(
                products = mapDataSetLiveData.value?.products?.map { g ->
                    if (g == product) g.copy(enabled = enabled) else g
                } ?: emptyList()
            )
        )
    }

    @JvmOverloads
    fun showFlyout(flyOut: MapFlyout?, updateState: Boolean = true, mapState: Boolean? = null) {
        postNow(flyoutWrapperData, flyOut?.let { f ->
            FlyoutConfig(f, updateState, mapState)
        })
    }

    fun setProgressVisible(loading: Boolean) {
        postNow(progressData, loading)
    }

    fun setTargetLocation(targetLocation: Location) {
        val actions = locationActionsPrimary ?: locationActionsSecondary
        if (actions != null) {
            runOnUiThread {
                actions.setTo(targetLocation)
            }
        }
    }

    fun triggerProgressEvent() {
        postEvent(triggerProgress)
    }

    fun triggerUpdate() {
        postEvent(triggerUpdateEvent)
    }

    fun setFollowTrain(follow: Boolean) {
        postNow(followTrainData, follow)
    }

    fun setLoadingState(loading: Boolean) {
        postNow(loadingStateData, loading)
    }

    fun setViaLocation(viaLocation: Location, index: Int) {
        val actions = locationActionsPrimary ?: locationActionsSecondary
        if (actions != null) {
            runOnUiThread {
                actions.setVia(viaLocation, index)
            }
        }
    }

    fun triggerRoute() {
        postEvent(triggerRouteEvent)
    }

    /**
     * Moves the camera back into the maximum bounds when the given camera bounds have left them.
     * Returns true if the camera was moved.
     */
    fun keepInsideMaxBounds(boundsArray: Array<GeoPoint>, zoom: Float?): Boolean {
        // Two corners are needed to span the camera bounds; with fewer there is nothing to check.
        if (boundsArray.size <= 1) {
            return false
        }

        // Without a maximum box there is no limit to keep.
        val mBoundsEvent: GeoRect = maxBoundingBox.value ?: return false

        val bb_b_min_latitude: Int = mBoundsEvent.lowerLeft.latitudeE6
        val bb_b_max_latitude: Int = mBoundsEvent.upperRight.latitudeE6
        val bb_b_min_longitude = mBoundsEvent.lowerLeft.longitudeE6
        val bb_b_max_longitude = mBoundsEvent.upperRight.longitudeE6

        val boundingBoundsLongitude = bb_b_max_longitude - bb_b_min_longitude
        // The corners may come in any order, so the minimum and maximum of each axis are taken
        // from the first two points.
        val cb_min_latitude = minOf(boundsArray[0].latitudeE6, boundsArray[1].latitudeE6)
        val cb_max_latitude = maxOf(boundsArray[0].latitudeE6, boundsArray[1].latitudeE6)
        val cb_min_longitude = minOf(boundsArray[0].longitudeE6, boundsArray[1].longitudeE6)
        val cb_max_longitude = maxOf(boundsArray[0].longitudeE6, boundsArray[1].longitudeE6)
        val cameraBoundsLatitude = cb_max_latitude - cb_min_latitude
        val cameraBoundsLongitude = cb_max_longitude - cb_min_longitude

        // If the camera spans more than twice the allowed span on both axes, the view is reset to
        // the whole box. E.g. box 1,000,000 E6 high and camera 2,500,000 high: half of 2,500,000
        // is 1,250,000, which is larger.
        if (cameraBoundsLatitude / 2 > bb_b_max_latitude - bb_b_min_latitude &&
            cameraBoundsLongitude / 2 > boundingBoundsLongitude
        ) {
            zoomToBuilder(
                ZoomPositionBuilder().setBoundsValue(GeoPoint(bb_b_min_latitude, bb_b_min_longitude), GeoPoint(bb_b_max_latitude, bb_b_max_longitude)).setPadding(0)
            )

            showMessage(R.string.haf_map_reset_to_area)
            return true
        } else if (cb_max_latitude < bb_b_min_latitude ||
            cb_min_latitude > bb_b_max_latitude ||
            cb_max_longitude < bb_b_min_longitude ||
            cb_min_longitude > bb_b_max_longitude
        ) {
            // If the camera lies entirely outside the box on some axis, its center is moved on
            // each such axis to a tenth of the camera span inside the nearest edge. E.g. box
            // latitudes 47,000,000 to 48,000,000 and camera 48,200,000 to 48,400,000: the center
            // 48,300,000 becomes 48,000,000 - 20,000 = 47,980,000.
            val middleToMapMaxLatitude: Int = cb_min_latitude + cameraBoundsLatitude / 2
            val middleToMapMaxLongitude: Int = cb_min_longitude + cameraBoundsLongitude / 2
            var map_middle_latitude = middleToMapMaxLatitude
            var map_middle_longitude = middleToMapMaxLongitude
            if (middleToMapMaxLatitude < bb_b_min_latitude) {
                map_middle_latitude = bb_b_min_latitude + cameraBoundsLatitude / 10
            }
            if (middleToMapMaxLatitude > bb_b_max_latitude) {
                map_middle_latitude = bb_b_max_latitude - cameraBoundsLatitude / 10
            }
            if (middleToMapMaxLongitude < bb_b_min_longitude) {
                map_middle_longitude = bb_b_min_longitude + cameraBoundsLongitude / 10
            }
            if (middleToMapMaxLongitude > bb_b_max_longitude) {
                map_middle_longitude = bb_b_max_longitude - cameraBoundsLongitude / 10
            }

            // The jump keeps the given zoom and is not animated.
            if (middleToMapMaxLatitude != map_middle_latitude || middleToMapMaxLongitude != map_middle_longitude) {
                zoomToBuilder(
                    ZoomPositionBuilder().setBoundsValue(GeoPoint(map_middle_latitude, map_middle_longitude)).setZoomValue(zoom).setIsAnimated(false).setPadding(0)
                )
                showMessage(R.string.haf_map_reset_to_area)
                return true
            }
        }
        // If the camera is inside the box or overlaps it, the camera stays where it is.
        return false
    }

    fun setSearchVisible(visible: Boolean) {
        postNow(searchVisibleData, visible)
    }

    fun notifySelected(sticky: Boolean) {
        setEventValue(selectedEventData, sticky)
    }

    fun showServiceArea(serviceArea: List<MapGeometry>) {
        viewModelScope.launch {
            serviceAreaFlow.emit(serviceArea)
        }
    }

    @JvmOverloads
    fun removeFromMap(loader: Any?, styling: MapDataStyling = MapDataStyling()): Deferred<Boolean> {
        return viewModelScope.async {
            val source = MapDataKey(loader ?: return@async false, styling)
            var removed = false
            // update may run its lambda again when another writer got in first; removed is
            // reassigned on every run, so it reflects the attempt that was stored.
            mapDataSetFlow.update { set ->
                val remaining = set.filterNot { it.key == source }.toSet()
                removed = remaining.size != set.size
                remaining
            }
            removed
        }
    }

    fun setFullscreen(fullscreen: Boolean) {
        postNow(fullscreenData, fullscreen)
    }

    fun setJourneys(journeys: Map<String, MatchingJourney>) {
        postNow(journeysData, journeys)
    }

    /**
     * Rebuilds the requested layers at once, as addHaitiLayer does.
     */
    fun removeHaitiLayer(haitiLayer: HaitiLayer) {
        haitiLayerSet.remove(haitiLayer)
        updateLayers()
    }

    /**
     * Does nothing until the mobility state, the mobility configuration and the zoom level are all
     * known; the zoom level arrives with the first camera event.
     */
    fun updateLayers() {
        val mobilityMapState = mapStateData.value
        val config = mapConfigurationData.value?.mobilityMapConfiguration
        val zoom = zoomLevel.value

        if (mobilityMapState == null || config == null || zoom == null) {
            return
        }

        val linkedItemsToLayerIds = HashMap<String, Pair<HashSet<String>, BaseHaitiLayer>>()

        // Items of groups that are enabled, or whose button modifies settings, are requested when
        // they name both a layer reference and a layer, their maxZoomlevel lies above the zoom,
        // and the group enables them. E.g. maxZoomlevel 15 keeps an item at zoom 14.5 and drops it
        // at 15.0; an item with no maxZoomlevel is kept at any zoom.
        if (config.enabled) {
            mobilityMapState.featureGroups.filter { group ->
                group.buttonModifiesSettings || group.enabled
            }.flatMap { group ->
                group.quickSelectionItem.map {
                    Pair(it, group)
                }
            }.filter { (item, group) ->
                item.layerRef != null && item.haitiRef != null && (item.haitiRef?.maxZoomlevel
                    ?: Int.MAX_VALUE) > zoom && group.isItemEnabled(item)
            }.forEach { (item) ->
                item.haitiRef?.let { haitiLayer ->
                    // A layer without id can't be requested, so it is skipped.
                    val layerId = haitiLayer.id ?: return@let
                    // Items of the same layer share one entry and collect their keys in it.
                    val entry = linkedItemsToLayerIds.getOrPut(layerId) {
                        HashSet<String>() to haitiLayer
                    }
                    item.layerRef?.haitiKey?.let {
                        entry.first.add(it)
                    }
                    linkedItemsToLayerIds[layerId] = entry
                }
            }
        }

        // Handle custom Haiti layers
        for (layer in haitiLayerSet) {
            // A custom layer requests its own id as key, merged into the entry of the same id if
            // the state already made one.
            val layerId = layer.id ?: continue
            val entry = linkedItemsToLayerIds.getOrPut(layerId) {
                HashSet<String>() to layer
            }
            entry.first.add(layerId)
        }

        // The state flow compares by equality, so an unchanged result does not notify collectors.
        viewModelScope.launch {
            haitiLayerStateFlow.emit(linkedItemsToLayerIds)
        }
    }

    /**
     * Reports whichever is newer: the last camera event, turned into a builder flagged as a
     * bounding box recreation, or the last zoom request. It is null when neither exists, which
     * lets applyInitialZoom zoom.
     */
    fun getCurrentZoomPosition(): ZoomPositionBuilder? {
        if (lastCameraTime.get() > lastZoomTime.get()) {
            return cameraEventData.value?.peek()?.toZoomPositionBuilder()?.setIsBoundingBoxRecreation(true)
        }
        return zoomPositionEvent.value?.peek()
    }

    /**
     * The time is taken after posting, so getCurrentZoomPosition prefers this request until a
     * later camera event.
     */
    fun setZoomPosition(zoomPosition: ZoomPositionBuilder) {
        setEventValue(zoomPositionEvent, zoomPosition)
        lastZoomTime.set(System.currentTimeMillis())
    }

    /**
     * Builds the map data asynchronously, then replaces every holder whose origin is loader with a
     * new one keyed by newData. When createMapData gives null for an unsupported type, nothing
     * changes and the old data stays. onNewMapData may adjust the data before it is stored.
     */
    @JvmOverloads
    fun updateMap(
        loader: Any?,
        newData: Any,
        styling: MapDataStyling = MapDataStyling(),
        onNewMapData: (MapData) -> MapData = { it }
    ) {
        viewModelScope.launch {
            val source = MapDataKey(newData, styling)
            val mapData = createMapData(source) ?: return@launch
            val entry = MapDataHolder(source, onNewMapData(mapData))
            mapDataSetFlow.update { set ->
                set.filterNot { it.key.origin == loader }.toSet() + entry
            }
        }
    }

    fun clearJourneyHandle() {
        postNow(journeyHandleData, null)
    }

    fun triggerClearRoute() {
        postEvent(triggerClearRouteEvent)
    }

    /**
     * Replaces the first holder with that origin by a copy with updated data and the same key. The
     * copy moves to the end of the set, so observeLatestMapData reports it. With no match the set
     * is unchanged.
     */
    fun updateMapData(mapDataOrigin: Any, update: (MapData) -> MapData) {
        mapDataSetFlow.update { oldValue ->
            val oldMapData = oldValue.firstOrNull { entry -> entry.key.origin == mapDataOrigin }
            oldMapData?.let {
                oldValue - it + it.copy(mapData = update(it.mapData))
            } ?: oldValue
        }
    }

    fun resetExpandingMap() {
        postNow(expandingMapCrosshairData, MainConfig.getInstance().getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true))
    }

    /**
     * Fits the camera to the section's points; the checks in zoomToBuilder still apply.
     */
    @JvmOverloads
    fun zoom(conSection: ConSection, animated: Boolean = true, padding: Int? = null) {
        val builder = ZoomPositionBuilder().setIsAnimated(animated)
        val points = conSection.getPointsForZoomInMap()
        zoomToBuilder(builder.setBoundsValue(*points).setPadding(padding))
    }

    /**
     * Null clears the selected marker, which also raises selectionReset; posting an equal state
     * again is ignored.
     */
    @JvmOverloads
    fun select(
        location: Location?,
        moveCamera: Boolean = false,
        isPreview: Boolean = false,
        showFlyout: Boolean = true,
        params: LocationParams? = null,
        zoomLevel: Float = ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL
    ) {
        postNow(selectedLocationData, location?.let {
            LocationMarkerState(it, params, moveCamera, showFlyout, zoomLevel, isPreview)
        })
    }

    /**
     * Not animated by default, unlike the other zoom overloads.
     */
    @JvmOverloads
    fun zoom(location: Location, zoomLevel: Float = ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL, animated: Boolean = false) {
        zoomToBuilder(ZoomPositionBuilder().setBoundsValue(location.geoPoint).setZoomValue(zoomLevel).setIsAnimated(animated))
    }

    /**
     * A single target point outside the maximum box shows a message instead of moving the camera,
     * while several points always pass. A builder without bounds is used only when it asks for the
     * current position, and it then gets the initial bounding box first.
     */
    fun zoomToBuilder(positionBuilder: ZoomPositionBuilder) {
        val bounds = positionBuilder.bounds
        if (bounds.isNotEmpty()) {
            if (bounds.size <= 1 && !isPointInRect(bounds[0], maxBoundingBox.value)) {
                showMessage(R.string.haf_map_notification_position_outside)
            } else {
                setZoomPosition(positionBuilder)
            }
        } else if (positionBuilder.zoomCurrentPosition()) {
            applyBounds(positionBuilder)
            setZoomPosition(positionBuilder)
        }
    }

    fun setHighlightedPoint(geoPoint: GeoPoint?) {
        postNow(geoPointData, geoPoint)
    }

    /**
     * Fits all line points and location points of the map data. With more than one point the zoom
     * value stays null so that the bounds decide; with one point or none the default zoom level is
     * used. An animated zoom also raises the preview flag that cameraMode reads.
     */
    @JvmOverloads
    @JvmName("zoomToMapData")
    fun zoom(mapData: MapData, animated: Boolean = true, padding: Int? = null) {
        val points = ArrayList<GeoPoint>()
        if (animated) {
            postNow(previewFlagData, true)
        }
        for (line in mapData.mapShapes.filterIsInstance<MapLine>()) {
            points.addAll(line.lineAsList)
        }
        for (params in mapData.locations) {
            val geoPoint = params.location.geoPoint
            if (geoPoint != null) {
                points.add(geoPoint)
            }
        }
        val builder = ZoomPositionBuilder()
            .setZoomValue(if (points.size > 1) null else ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL)
            .setIsAnimated(animated)
        zoomToBuilder(builder.setBoundsValue(*points.toTypedArray()).setPadding(padding))
    }

    fun getShownFlyout(): MapFlyout? {
        return flyoutWrapperData.value?.flyoutViewProvider
    }

    fun setFloor(floor: DataView) {
        postNow(floorData, floor)
    }

    /**
     * Zooms to the initial bounding box. Without one yet, it marks the zoom as pending so that
     * applyInitialZoom tries again.
     */
    fun zoomToBounds() {
        val bounds = ZoomPositionBuilder()
        applyBounds(bounds)
        if (bounds.bounds.isNotEmpty()) {
            zoomToBuilder(bounds)
        } else {
            pendingInitialZoom = true
        }
    }

    /**
     * Lowers the preview flag and selects the handle data of the journey, or no handle for a null
     * journey.
     */
    fun setJourneyHandle(journey: Journey2?) {
        postNow(previewFlagData, false)
        postNow(journeyHandleData, journey?.handle?.data)
    }

    fun setSelectedJourneyId(handle: String?) {
        postNow(journeyHandleData, handle)
    }

    /**
     * Returns null for null params; otherwise it posts the event and returns Unit.
     */
    fun showNearbyJourneys(params: NearbyJourneyParams?): Unit? {
        return params?.let { setEventValue(nearbyParamsData, it) }
    }

    /**
     * The first holder whose origin is a LocationStore, or null.
     */
    fun getLocationStore(): LocationStore? {
        val entry = mapDataSetFlow.value.firstOrNull { it.key.origin is LocationStore }
        return entry?.key?.origin as? LocationStore
    }

    fun setProductFilter(value: Boolean) {
        postNow(productFilterFlag, value)
    }

    /** Shows or hides the walk circles around the own position (kept in the mobility map state). */
    fun setWalkCirclesEnabled(enabled: Boolean) {
        postNow(mobilityStateData, mobilityStateData.value?.copy(walkCirclesEnabled = enabled))
    }

    fun setMapSize(widthPixel: Int, heightPixel: Int) {
        postNow(mapMarginSize, Size(widthPixel, heightPixel))
    }

    fun setBearingMode(activeCompass: BearingUpdateMode) {
        postNow(bearingModeData, activeCompass)
    }

    fun setGestureDetector(gestureDetector: ExtendedGestureDetector?) {
        postNow(gestureDetectorData, gestureDetector)
    }

    /**
     * Fills the builder with the initial bounding box and zero padding; without a box the builder
     * is left unchanged.
     */
    fun applyBounds(position: ZoomPositionBuilder) {
        val bounds = boundsEventData.value
        if (bounds != null) {
            position.setBoundsValue(*bounds.toArray()).setPadding(0)
        }
    }

    fun clearSelectionReset() {
        postNow(selectionResetData, false)
    }

    /**
     * Needs at least two points and uses only the first two, ordered per axis, so their order does
     * not matter.
     */
    fun setBoundsArea(points: Array<GeoPoint>) {
        if (points.size < 2) {
            return
        }
        val latMin: Int = minOf(points[0].latitudeE6, points[1].latitudeE6)
        val latMax: Int = maxOf(points[0].latitudeE6, points[1].latitudeE6)
        val lonMin: Int = minOf(points[0].longitudeE6, points[1].longitudeE6)
        val lonMax: Int = maxOf(points[0].longitudeE6, points[1].longitudeE6)
        val areaBounds: GeoRect = GeoRect(latMin, lonMin, latMax, lonMax)
        postNow(boundsAreaData, areaBounds)
    }

    /**
     * Only the first call sets the live map state; later calls are ignored while a state exists.
     */
    fun initLiveMapState(liveMapState: LiveMapConfig) {
        if (mapDataSetLiveData.value == null) {
            postNow(mapDataSetLiveData, liveMapState)
        }
    }

    fun setZoomLevel(zoom: Float?) {
        postNow(zoomFloatData, zoom)
    }

    fun setTrafficMode(minutes: Int) {
        postNow(timeOffsetData, minutes)
    }

    fun setMyLocationIcon(@DrawableRes iconResId: Int, @ColorRes colorResId: Int) {
        postNow(myLocationIconData, MyLocationIcon(iconResId, colorResId))
    }

    /**
     * Applies the mode of the given state only when no map parameters carry a mode yet, and the
     * state itself only when none exists, so an instance that already has its own keeps it.
     */
    fun initMapState(mapState: MobilityMapState) {
        if (mapStateLiveSource.value?.mode == null) {
            setMapMode(mapState.currentMode)
        }
        if (mobilityStateData.value == null) {
            postNow(mobilityStateData, mapState)
        }
    }

    fun setMapLayerState(state: Boolean) {
        postNow(mapLayerData, state)
    }

    fun setFlyoutEnabled(flyOutEnabledData: Boolean) {
        postNow(flyoutEnabledData, flyOutEnabledData)
    }

    fun setSecondaryLocationActions(listener: LocationActions?) {
        locationActionsSecondary = listener
    }

    fun addHaitiLayer(haitiLayer: HaitiLayer) {
        haitiLayerSet.add(haitiLayer)
        updateLayers()
    }

    /**
     * With no mobility state, null is posted.
     */
    fun setQuickSelectionGroups(featureGroup: List<QuickSelectionGroup>) {
        val group = mobilityStateData.value
        postNow(mobilityStateData, group?.copy(featureGroups = featureGroup))
    }

    /**
     * Adds a holder without removing others of the same origin. The SupervisorJob becomes the
     * parent of this coroutine, so a failure, such as requireNotNull when createMapData gives
     * null, completes the Deferred exceptionally without cancelling viewModelScope, and clearing
     * the view model does not cancel it.
     */
    @JvmOverloads
    fun addToMapAsync(mapDataOrigin: Any, styling: MapDataStyling = MapDataStyling()): Deferred<MapData> {
        return viewModelScope.async(viewModelScope.coroutineContext + SupervisorJob()) {
            val source = MapDataKey(mapDataOrigin, styling)
            val mapData = requireNotNull(createMapData(source))
            mapDataSetFlow.update { it + MapDataHolder(source, mapData) }
            mapData
        }
    }

    /**
     * False until the configuration has loaded, like isTiltEnabled.
     */
    fun isRotationEnabled(): Boolean {
        return mapConfigurationData.value?.isRotationEnabled == true
    }

    /** Switches the live map's moving vehicles on or off. */
    fun setLiveMapEnabled(enabled: Boolean) {
        postNow(mapDataSetLiveData, mapDataSetLiveData.value?.copy(isEnabled = enabled))
    }

    fun setNetworkLayerEnabled(enabled: Boolean) {
        postNow(mapDataSetLiveData, mapDataSetLiveData.value?.copy(isNetworkMapSelected = enabled))
    }

    fun setShowTrails(show: Boolean) {
        postNow(mapDataSetLiveData, mapDataSetLiveData.value?.copy(showTrails = show))
    }

    /**
     * Also removes the highlighted point.
     */
    fun clearFocusedConnection() {
        postNow(focusedConnectionData, null)
        setHighlightedPoint(null)
    }

    /**
     * Starts a fresh empty list, which later addViewAnimation calls append to.
     */
    fun clearViewAnimations() {
        postNow(animatorLive, ArrayList())
    }

    fun setPrimaryLocationActions(listener: LocationActions?) {
        locationActionsPrimary = listener
    }

    /**
     * Records the mode in the mobility state first. A non-system mode is posted with the flag set
     * unless the layer group already has its id; a system map or satellite mode is posted when it
     * differs from the current one. The mode's own bounding boxes win, and the configuration's are
     * used otherwise.
     */
    fun setMapMode(mode: MapMode) {
        setCurrentMode(mode)
        if (!mode.systemModeMap && !mode.systemModeSatellite) {
            if (mode.id != layerGroup?.id) {
                postNow(mapStateLiveSource, MapParams(mode, true))
            }
        } else if (mode != mapStateLiveSource.value?.mode) {
            postNow(mapStateLiveSource, MapParams(mode))
        }
        var boundingBox = mode.boundingBox
        if (boundingBox == null) {
            boundingBox = mapConfigurationData.value?.boundingBox
        }
        postNow(
            boundsEventData,
            boundingBox.getGeoRect()
        )
        var boundingBoxMax = mode.boundingBoxMax
        if (boundingBoxMax == null) {
            boundingBoxMax = mapConfigurationData.value?.boundingBoxMax
        }
        postNow(
            zoomBoundsData,
            boundingBoxMax.getGeoRect()
        )
    }

    /**
     * Consumes pending nearby params, drops the selected journey, clears the selection and shows
     * the default flyout if one is set.
     */
    fun reset() {
        consumeNearbyJourneyParams()
        clearJourneyHandle()
        select(null)
        clearSelection()
    }

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        postNow(mapPaddingLive, Rect(left, top, right, bottom))
    }

    /**
     * Removes the observer registered in init, so updateLayers no longer runs on state writes
     * after clearing.
     */
    override fun onCleared() {
        super.onCleared()
        quickSelectionGroups.removeObserver(quickSelectionObserver)
    }

    fun clearServiceArea() {
        showServiceArea(emptyList())
    }

    fun isTiltEnabled(): Boolean {
        return mapConfigurationData.value?.isTiltEnabled == true
    }

    /** Sets the top padding and keeps the current camera center, unless it is not yet known. */
    fun updateMapPaddingTop(top: Int) {
        // The last camera center is applied again at the last camera zoom through zoomToBuilder
        // before the padding changes.
        cameraEventData.value?.peek()?.let { event ->
            if (event.center?.latitudeE6 != 0 && event.center?.longitudeE6 != 0) {
                zoomToBuilder(ZoomPositionBuilder().setBoundsValue(event.center).setZoomValue(event.zoom))
            }
        }
        setMapPaddingTop(top)
    }

    /**
     * Also clears the selection.
     */
    fun triggerClearBounds() {
        postEvent(triggerClearBoundsEvent)
        clearSelection()
    }

    /**
     * With no mobility state, null is posted.
     */
    fun setCurrentMode(newMode: MapMode) {
        val trackerData = mobilityStateData.value
        postNow(mobilityStateData, trackerData?.copy(currentMode = newMode))
    }

    fun triggerShowRoute() {
        postEvent(triggerShowRouteEvent)
    }

    fun triggerClear() {
        postEvent(triggerClearEvent)
    }

    fun setMapEnabled(enabled: Boolean) {
        postNow(mapEnabledLive, enabled)
    }

    /**
     * Marks the pending nearby event as consumed, if there is one.
     */
    fun consumeNearbyJourneyParams() {
        nearbyParamsData.value?.consume()
    }

    fun postViewEvent(view: View) {
        setEventValue(viewEventData, view)
    }

    fun setPreviewDescription(previewMapContentDescription: String) {
        postNow(previewDescriptionData, previewMapContentDescription)
    }

    /**
     * Keeps the other three sides; a missing padding counts as 0.
     */
    @Keep
    fun setMapPaddingTop(padding: Int) {
        setMapPadding(
            mapPaddingLive.value?.left ?: 0,
            padding,
            mapPaddingLive.value?.right ?: 0,
            mapPaddingLive.value?.bottom ?: 0
        )
    }

    /**
     * Chooses the converter by the runtime type of the origin, and the first matching branch wins.
     * The styling supplies the location params type or the highlight where a converter takes it.
     * Any other type yields null, which updateMap ignores and addToMapAsync turns into a failure.
     */
    suspend fun createMapData(obj: MapDataKey): MapData? {
        return when (val jContent = obj.origin) {
            is SmartLocation -> {
                MapData.fromSmartLocation(getApplication(), jContent, obj.styling.locationParamsType)
            }

            is LocationStore -> {
                MapData.fromEvents(getApplication(), jContent)
            }

            is Connection -> {
                MapData.fromJourney(getApplication(), jContent)
            }

            is Journey2 -> {
                MapData.fromTrip(getApplication(), jContent, obj.styling.highlighted)
            }

            is Location -> {
                MapData.fromLocation(getApplication(), jContent, obj.styling.locationParamsType)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Emits the last holder in the set, which is the one most recently added or updated, or null
     * for an empty set; it collects only while observed.
     */
    fun observeLatestMapData(): LiveData<MapDataHolder?> {
        return mapDataSetFlow.map { it.lastOrNull() }.asLiveData()
    }

    /**
     * Posting null to the flyout shows the default flyout when one is set.
     */
    fun clearSelection() {
        select(null)
        postNow(flyoutWrapperData, null)
    }

    /**
     * Skips a mask that is already applied. While the configuration or the state is missing, or
     * the mobility configuration is disabled, it does nothing and keeps the old mask. It throws
     * when the configuration does not enable the external product filter.
     */
    fun applyProductFilter(productMask: Int) {
        if (productFilterState == productMask) {
            return
        }
        val configuration = mapConfigurationData.value
        val mobilityMapState = mapStateData.value
        if (configuration != null && mobilityMapState != null) {
            val mobilityMapConfiguration = configuration.mobilityMapConfiguration
            if (mobilityMapConfiguration != null && !mobilityMapConfiguration.enabled) {
                return
            }
            if (!configuration.isExternalProductFilterEnabled) {
                throw UnsupportedOperationException("no valid configuration for externalProductFilterEnabled")
            }
            productFilterState = productMask
            // Mask 0 enables every item that has a product mask; any other mask enables an item
            // when the two share a bit. E.g. item mask 5 (0b101) with filter 4 (0b100) is enabled,
            // and with filter 2 (0b010) disabled. Items without a product mask keep their flag.
            setQuickSelectionGroups(mobilityMapState.featureGroups.map { group ->
                group.copy(quickSelectionItem = group.quickSelectionItem.map { item ->
                    item.layerRef?.productMask?.let { mask ->
                        item.copy(isEnabled = productMask == 0 || (mask.toInt() and productMask) != 0)
                    } ?: item
                })
            })
        }
    }

    /**
     * Clears only when the given location is the one selected, so an outdated deselect leaves a
     * newer selection alone; null matches a missing selection.
     */
    fun deselect(location: Location?) {
        if (selectedLocationData.value?.location == location) {
            postNow(selectedLocationData, null)
        }
    }

    fun showJourney(journey: Journey2) {
        setEventValue(journeyEventData, journey)
    }

    fun setCompassEnabled(compass: Boolean) {
        postNow(compassEnabledData, compass)
    }

    fun triggerDisableCrosshair() {
        postNow(expandingMapCrosshairData, false)
    }

    fun triggerTilt() {
        postEvent(triggerTiltEvent)
    }

    /**
     * Stores the fallback for flyoutWrapperData and shows it at once only when no flyout is shown.
     */
    fun setDefaultFlyout(flyout: FlyoutConfig?) {
        pendingFlyoutWrapper = flyout
        if (flyoutWrapperData.value == null) {
            postNow(flyoutWrapperData, flyout)
        }
    }

    /**
     * Null corners are dropped. When keepInsideMaxBounds moves the camera, this event is discarded
     * and nothing below runs.
     */
    fun dispatchCameraEvent(event: CameraEvent) {
        val boundsLatLng = event.bounds.filterNotNull()

        if (keepInsideMaxBounds(boundsLatLng.toTypedArray(), event.zoom)) {
            return
        }

        setEventValue(cameraEventData, event)
        setBoundsArea(boundsLatLng.toTypedArray())

        // round zoom level to 2 decimal places
        val zoomRoundTwoDecimals: Float = ((event.zoom ?: 14.5f) * 100.0).roundToInt() / 100f

        // E.g. zoom 14.4567 gives 1445.67, rounded to 1446, stored as 14.46. A missing zoom counts
        // as 14.5 here but as -1 for the loader below.
        setZoomLevel(zoomRoundTwoDecimals)

        // Recorded after the event is posted, so getCurrentZoomPosition then prefers the camera
        // position.
        lastCameraTime.set(System.currentTimeMillis())

        // reload map features
        mapStateData.value?.let { state ->
            updateLayers()
            // The loader gets the zoom truncated to an integer and the visible corners; this and
            // updateLayers run only while a mobility state exists.
            viewModelScope.launch {
                mapDataLoader.update(getApplication(), state, event.zoom?.toInt() ?: -1, boundsLatLng)
            }
        }
    }

    fun triggerCancel() {
        postEvent(triggerCancelEvent)
    }

    /**
     * A non-negative index enables the primary item and a negative one disables it; -1 is the
     * no-selection value.
     */
    fun selectQuickSelectionIndex(index: Int) {
        val item = mobilityStateData.value?.primaryItem
        setQuickSelectionItemEnabled(item, index >= 0)
        postNow(quickSelectionIndexData, index)
    }

    fun dispatchGeoEvent(event: GeoEvent) {
        setEventValue(geoEventData, event)
    }

    fun triggerDisable() {
        postEvent(triggerDisableEvent)
    }


    fun triggerStop() {
        postEvent(triggerStopEvent)
    }

    fun triggerShowFlyout() {
        postEvent(triggerShowFlyoutEvent)
    }

    fun setZugPosMode(zugposMode: ZugPosMode) {
        // Skips the write when the mode already matches; without a live map state, null is posted.
        if (zugposMode != mapDataSetLiveData.value?.zugPosMode) {
            postNow(
                mapDataSetLiveData,
                mapDataSetLiveData.value?.copy(zugPosMode = zugposMode)
            )
        }
    }

    /**
     * Switches the item in each group that contains it. A group whose button modifies settings
     * becomes enabled only when all its items are, and any other group keeps its own flag. A null
     * or unknown item leaves every group as it is, but a new state is still posted.
     */
    fun setQuickSelectionItemEnabled(wrap: QuickSelectionItem?, enabled: Boolean) {
        val value = mobilityStateData.value
        postNow(
            mobilityStateData,
            value?.copy(
                featureGroups = mobilityStateData.value?.featureGroups?.map { group ->
                    if (group.quickSelectionItem.indexOf(wrap) >= 0) {
                        val newQuickSelectionGroup = group.copy(
                            quickSelectionItem = group.quickSelectionItem.map { i ->
                                if (i == wrap) i.copy(isEnabled = enabled) else i
                            }
                        )
                        val groupEnabled = if (group.buttonModifiesSettings) {
                            newQuickSelectionGroup.allItemsEnabled
                        } else {
                            newQuickSelectionGroup.enabled
                        }
                        newQuickSelectionGroup.copy(enabled = groupEnabled)
                    } else {
                        group
                    }
                } ?: emptyList()
            )
        )
    }

    /**
     * Appends to the current list in place and posts the same instance, which LiveData delivers
     * again; observers get a copy.
     */
    fun addViewAnimation(expandAnimatorCreator: AnimatorProvider, collapseAnimatorCreator: AnimatorProvider) {
        var list = animatorLive.value
        if (list == null) {
            list = ArrayList()
        }
        list.add(
            AnimatorCreators(expandAnimatorCreator, collapseAnimatorCreator)
        )
        postNow(animatorLive, list)
    }

    /**
     * Selects the first quick selection when the primary item is enabled and nothing is chosen.
     * Returns if a camera or zoom position already exists, so the current view is kept. Otherwise
     * it retries a pending bounds zoom, or, when initial zoom on the position is wanted, zooms to
     * the current position if the configuration allows it and to the bounding box if not. With
     * zoomToCurrentPosition off and nothing pending, the camera is left alone.
     */
    fun applyInitialZoom() {
        val quickSelectionItem = mapStateData.value?.primaryItem
        if (quickSelectionItem != null && quickSelectionItem.isEnabled && quickSelectionIndex.value == -1) {
            selectQuickSelectionIndex(0)
        }
        if (getCurrentZoomPosition() != null) {
            return
        }
        if (pendingInitialZoom) {
            zoomToBounds()
        } else if (zoomToCurrentPosition) {
            val config = mapConfigurationData.value
            if (config != null && config.isInitialZoomCurrentPositionEnabled) {
                val zoomPosition = ZoomPositionBuilder().setZoomCurrentPosition(true)
                applyBounds(zoomPosition)
                zoomToBuilder(zoomPosition)
            } else {
                zoomToBounds()
            }
        }
    }

    // Buttons of the map content: visibility from the configuration, clicks raise events that the
    // map screen handles (it owns the navigation and the flyout).
    val listFlyoutButtonVisible: LiveData<Boolean> = mapConfigurationData.map(ListFlyoutEnabledFilter)
    val boundingBoxButtonVisible: LiveData<Boolean> = mapConfigurationData.map(BoundingBoxEnabledMapper)
    val sideDrawerButtonVisible: LiveData<Boolean> = mapConfigurationData.map(ConfigAllowedFilter)
    val locationSearchButtonVisible: LiveData<Boolean> = mapConfigurationData.map(LocationSearchEnabledFilter)
    val settingsButtonVisible: LiveData<Boolean> = mapConfigurationData.map(SettingsScreenEnabledMapper)
    val tripSearchButtonVisible: LiveData<Boolean> = mapConfigurationData.map(TripSearchEnabledFilter)
    val bookTaxiButtonVisible: LiveData<Boolean> = mapConfigurationData.map(BookTaxiEnabledMapper)
    val qrCodeButtonVisible: LiveData<Boolean> = mapConfigurationData.map(QrCodeEnabledMapper)

    /**
     * One-shot click events for the screen; the current-position event carries the clicked view.
     */
    private val locationButtonClickData: MutableLiveData<Event<View>> = MutableLiveData()
    val locationButtonClickEvent: LiveData<Event<View>> = locationButtonClickData
    private val showFavoritesData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val showFavoritesEvent: LiveData<Event<Unit>> = showFavoritesData
    private val locationPickerData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val locationPickerEvent: LiveData<Event<Unit>> = locationPickerData
    private val plannerData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val plannerEvent: LiveData<Event<Unit>> = plannerData
    private val qrCodeScannerData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val qrCodeScannerEvent: LiveData<Event<Unit>> = qrCodeScannerData
    private val timePickerData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val timePickerEvent: LiveData<Event<Unit>> = timePickerData
    private val mapOptionsData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val mapOptionsEvent: LiveData<Event<Unit>> = mapOptionsData
    private val homeData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val homeEvent: LiveData<Event<Unit>> = homeData
    private val resetViewportData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val resetViewportEvent: LiveData<Event<Unit>> = resetViewportData
    private val collapseFlyoutData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val collapseFlyoutEvent: LiveData<Event<Unit>> = collapseFlyoutData
    private val expandFlyoutData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val expandFlyoutEvent: LiveData<Event<Unit>> = expandFlyoutData
    private val closeFlyoutData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val closeFlyoutEvent: LiveData<Event<Unit>> = closeFlyoutData

    /**
     * Each handler posts its event, except the bounding box button, which zooms directly.
     */
    fun onCurrentPositionButtonClicked(view: View) = setEventValue(locationButtonClickData, view)
    fun onListFlyoutButtonClicked() = postEvent(showFavoritesData)
    fun onBoundingBoxButtonClicked() = zoomToBounds()
    fun onSideDrawerButtonClicked() = postEvent(homeData)
    fun onSettingsButtonClicked() = postEvent(mapOptionsData)
    fun onMapModeButtonClicked() = postEvent(timePickerData)
    fun onTripSearchButtonClicked() = postEvent(plannerData)
    fun onBookTaxiButtonClicked() = postEvent(locationPickerData)
    fun onQrCodeButtonClicked() = postEvent(qrCodeScannerData)
    /** The bearing arrow turns the camera back to north-up and flat. */
    fun onArrowClicked() = postEvent(resetViewportData)
    fun collapseFlyout() = postEvent(collapseFlyoutData)
    fun expandFlyout() = postEvent(expandFlyoutData)
    fun closeFlyout() = postEvent(closeFlyoutData)

    // State of the expanding map of the request screens: mapFlag is raised while the user works
    // in the map (touch, sheet pulled up) and lowered when a location is picked or back is
    // pressed; pendingFlag while the sheet settles up and the screen has not finished its setup.
    private val mapFlagData: MutableLiveData<Boolean> = MutableLiveData(false)
    val mapFlag: LiveData<Boolean> = mapFlagData
    private val pendingFlagData: MutableLiveData<Boolean> = MutableLiveData(false)
    val pendingFlag: LiveData<Boolean> = pendingFlagData

    fun setMapFlag(active: Boolean) = postNow(mapFlagData, active)

    /** Whether the expanding map is pulled up (the map flag). */
    fun isAtTop(): LiveData<Boolean> = mapFlag

    /** The height that the expanding parts leave below the map is kept free of map content. */
    fun setAdditionalOffset(offset: Int) {
        // Replaces the bottom padding and keeps the other sides; Rect() supplies zeros when none
        // is stored.
        val padding = mapPaddingLive.value ?: Rect()
        setMapPadding(padding.left, padding.top, padding.right, offset)
    }
    fun setPendingFlag(pending: Boolean) = postNow(pendingFlagData, pending)

    /**
     * Selects with the preview flag off, the flyout shown and the default zoom level.
     */
    @JvmOverloads
    fun selectLocation(location: Location?, moveCamera: Boolean = false) = select(location, moveCamera)

    /** Asks the map screens to refresh what they show (see [updateEvent]). */
    fun triggerRefresh() = triggerUpdate()

    // Map screen state set from outside: a point whose location is to be looked up, the preview
    // mode (a small map that only reacts to a click on it) and whether the map is exposed to
    // accessibility services.
    private val fetchPointData: MutableLiveData<GeoPoint?> = MutableLiveData()
    val fetchPoint: LiveData<GeoPoint?> = fetchPointData
    private val previewModeData: MutableLiveData<Boolean> = MutableLiveData(false)
    val previewMode: LiveData<Boolean> = previewModeData
    private val previewClickData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val previewClickEvent: LiveData<Event<Unit>> = previewClickData
    private val mapAccessibleData: MutableLiveData<Boolean?> = MutableLiveData()
    val mapAccessible: LiveData<Boolean?> = mapAccessibleData

    /**
     * Null clears the requested point.
     */
    fun requestPointFetch(point: GeoPoint?) = postNow(fetchPointData, point)
    fun setPreviewMode(enabled: Boolean) = postNow(previewModeData, enabled)
    fun onPreviewClicked() = postEvent(previewClickData)
    fun setMapAccessible(accessible: Boolean) = postNow(mapAccessibleData, accessible)

    /** Switches the live map's station filter (read as the detailed-flyout flag). */
    fun setCompassFlag(show: Boolean) = postNow(detailedFlyoutData, show)
}
