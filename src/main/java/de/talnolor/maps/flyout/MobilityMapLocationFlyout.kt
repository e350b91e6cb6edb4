/*
 * Builds the location flyout for a mobility map. It has a header with the location view, a
 * reachability legend and a progress view, a footer of action buttons, and an expanded area. That
 * area holds either view content from the first provider that supplies some, or a station table
 * fragment. The init block inflates both views, wires the action handler's reachability callbacks
 * and passes the location to the base class. refreshView rebinds the view model, picks the
 * expanded content, sets each footer button's visibility, resolves the device position for the
 * quick-walk button, and loads a server layer when configured. onResume and onClosed restart or
 * release the server layer and reachability work, using the shared flags userTouched and loading.
 */
package de.talnolor.maps.flyout

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import de.talnolor.android.R
import de.talnolor.app.BooleanMapListener
import de.talnolor.app.MainConfig
import de.talnolor.app.ViewModelFactories
import de.talnolor.app.ViewNavigation
import de.talnolor.data.DateTimeValue
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.location.stationtable.StationTableResultScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.LiveMapConfig
import de.talnolor.maps.data.MapConfigRepository
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapViewModelListener
import de.talnolor.maps.manager.QuickWalkManager
import de.talnolor.maps.pojo.Reachability
import de.talnolor.maps.view.ReachabilityLegendView
import de.talnolor.positioning.GeoPositioning
import de.talnolor.tariff.ExtContLinkProvider
import de.talnolor.ui.view.FlyoutFooterButton
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.viewmodel.LocationFlyoutViewModel
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.distance
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.setOnClickListener
import de.talnolor.utils.setVisible

class MobilityMapLocationFlyout(
    private val activity: ComponentActivity,
    private val viewNavigation: ViewNavigation,
    location: Location,
    activityResultLauncher: ActivityResultLauncher<Array<String>>,
    mapViewModel: MapViewModel,
    private val mapConfiguration: MapConfiguration,
    mapComponent: MapComponent,
    private val expandedContentProviders: List<FlyoutProvider>
) : LocationFlyoutProvider(activity, location, mapViewModel),
    BooleanMapListener {

    /**
     * Built from the permission launcher and shared with the action handler. It receives
     * permission results in onBooleansChanged, and its job is cancelled in onClosed.
     */
    private val permissionManager = QuickWalkManager(activity, activityResultLauncher, mapViewModel)
    /**
     * Serves as the click listener of every footer button that setFooterButton makes visible, and
     * owns the reachability layer that onResume and onClosed use.
     */
    private val flyoutActionHandler: MobilityMapFlyoutListener = MobilityMapFlyoutListener(
        activity,
        viewNavigation,
        mapComponent,
        mapViewModel,
        permissionManager,
        location
    )
    /**
     * Non-null only when no provider supplied content. createContentView then returns null, and
     * the table is exposed through fragment instead.
     */
    private var stationTable: StationTableResultScreen? = null
    private var expandedContent: FlyoutView? = null
    @SuppressLint("ClickableViewAccessibility")
    override val headerView: View
    private val footerView: View
    private var locationView: LocationView? = null
    private var reachabilityLegend: ReachabilityLegendView? = null
    private var reachabilityButton: View? = null
    private var externalLinkButton: TextView? = null
    private var locationViewModel: LocationFlyoutViewModel? = null
    /**
     * The location the current station table was built for, so repeated refreshes for an equal
     * location reuse the table.
     */
    private var lastLocation: Location? = null
    /**
     * At most one service-area listener is attached to the map view model at a time.
     * loadServerLayer replaces it and onClosed releases it.
     */
    private var mapViewModelListener: MapViewModelListener? = null
    /**
     * Mirrors the reachability layer's loading state. When it is still true on resume,
     * reachability is requested again.
     */
    private var loading = false
    /**
     * Set by any touch on the header and cleared in onResume. While true, refreshView neither
     * expands the flyout nor triggers the route on its own.
     */
    private var userTouched = false
    private var expanded = false
    private val stationFilterEnabled: Boolean
    private val stationFilterButtonActive: Boolean

    override val fragment: Fragment?
        get() = stationTable

    override val flyoutType = TalnolorDataTypes.FlyoutType.LOCATION

    override val peekView: View
        get() = footerView

    /**
     * Prefers the expanded content's description and falls back to the location's type name.
     */
    override val flyoutTypeName: String
        get() = expandedContent?.getDescription() ?: getLocation().getTypeAsNameString()

    override val supportsFollowMode: Boolean
        get() = hasExpandedContent()

    /**
     * A header is reported only for collapsible provider content, never for the station table or
     * when there is no content.
     */
    override val hasHeader: Boolean
        get() = expandedContent?.isCollapsible() ?: false

    /**
     * Forwards collapse to the provider content so it can react to being hidden.
     */
    override fun onCollapsed() {
        super.onCollapsed()
        expandedContent?.onHide()
    }

    override fun onExpanded() {
        super.onExpanded()
        expandedContent?.onShow()
    }

    override val isExpandable: Boolean
        get() = hasExpandedContent()

    override fun refreshView() {
        val location = getLocation()

        flyoutActionHandler.setLocation(location)

        // Three-way choice: true expands the flyout, false triggers the route display, and null
        // leaves the flyout as it is.
        val shouldExpand = location.shouldExpand()
        if (!userTouched) {
            if (shouldExpand != null) {
                if (shouldExpand) {
                    // expand flyout if incoming location is set to show
                    getMapViewModel().expandFlyout()
                } else {
                    getMapViewModel().triggerShowRoute()
                }
            }
        }

        // Assigned before bindExpandedContent, because that method writes the provider's title
        // into this view model.
        val viewModel = LocationFlyoutViewModel(context, location)
        locationViewModel = viewModel
        locationView?.setViewModel(viewModel)
        bindExpandedContent(location)

        // The station board is offered only for locations of type 1 that are map selectable, and
        // only when config does not prevent station table calls.
        val stationBoardCallable =
            !MainConfig.getInstance().isPreventStationTableCall
                    && location.type == 1
                    && location.isMapSelectable
        val reachabilityEnabled = location.isMapSelectable && mapConfiguration.reachability != null
        reachabilityButton.setVisible(reachabilityEnabled)
        val startCallable =
            !MainConfig.getInstance().isPreventTripSearchCall && location.isMapSelectable
        val arrivalCallable =
            !MainConfig.getInstance().isPreventTripSearchCall && location.isMapSelectable
        val viaSearchCallable = !MainConfig.getInstance().isPreventTripSearchCall
                && MainConfig.getInstance().isViaButtonFlyoutShown
                && location.type == 1
        val tariffModule = ViewModelFactories.createTariffModule(activity, viewNavigation)
        val arrivalLink = tariffModule.getArrivalLink(location)
        val tariffCallable = arrivalLink != null
        // Kotlin's infix or on Booleans does not short-circuit, so every button's visibility is
        // updated even after one returns true. With || the later buttons would keep stale
        // visibility from the previous location.
        val buttonVisible = setFooterButton(
            R.id.button_map_flyout_mobilitymap_stboard,
            stationBoardCallable
        ) or setFooterButton(
            R.id.button_map_flyout_mobilitymap_reachability,
            reachabilityEnabled
        ) or setFooterButton(
            R.id.button_map_flyout_mobilitymap_as_destination,
            arrivalCallable
        ) or setFooterButton(
            R.id.button_map_flyout_mobilitymap_as_start,
            startCallable
        ) or setFooterButton(
            R.id.button_map_flyout_mobilitymap_as_via,
            viaSearchCallable
        ) or setFooterButton(
            R.id.button_map_flyout_mobilitymap_livemap_filter,
            stationFilterButtonActive
        ) or setFooterButton(
            R.id.button_map_flyout_mobilitymap_tariffs,
            tariffCallable,
            arrivalLink?.text,
            true
        )
        // The footer is only hidden here, never re-shown. onPositionResolved makes it visible
        // again if the quick-walk button appears.
        if (!buttonVisible) {
            peekView.visibility = View.GONE
        }
        // The location captured now is passed to the callback, so the result is judged against the
        // location this refresh was made for.
        SimpleCurrentPositionResolver(context).getLastPosition { raw ->
            onPositionResolved(
                location,
                raw
            )
        }
        // The external link button follows the departure link: it is hidden with empty text when
        // there is none, and a click selects the link.
        val departureLink = ViewModelFactories.createTariffModule(activity, viewNavigation).getDepartureLink(location)
        externalLinkButton.setVisible(departureLink != null)
        externalLinkButton?.text = departureLink?.text
        externalLinkButton.setOnClickListener { onTariffClick(departureLink, it) }
        loadLayerIfEnabled()
        reset()
    }

    private fun onSyncRequested(visible: Boolean) {
        updateLoadingState(visible)
    }

    /**
     * The server layer is loaded only when MAP_USE_SERVER_LAYERS is set, and the loading runs on a
     * background thread.
     */
    private fun loadLayerIfEnabled() {
        val provider = getLocation().provider
        if (MainConfig.getInstance().getBoolean("MAP_USE_SERVER_LAYERS", false)) {
            ConcurrencyUtils.runOnBackgroundThread { loadServerLayer(provider) }
        }
    }

    /**
     * Reachability listener callback. The legend is shown exactly while loading is true.
     */
    private fun onLoadingStateChanged(loading: Boolean) {
        this.loading = loading
        reachabilityLegend?.setLoading(loading)
        setReachabilityVisible(loading)
    }

    /**
     * Any attached listener is detached first, so repeated loads from refreshView and onResume
     * never leave two service-area listeners on the map.
     */
    private fun loadServerLayer(provider: String?) {
        if (mapViewModelListener != null) {
            releaseServerLayer()
        }
        val query = getLocation().serviceAreaQuery
        mapViewModelListener =
            MapConfigRepository.getServiceArea(context, mapConfiguration.name, provider, query)
        mapViewModelListener?.attach(getMapViewModel())
    }

    private fun releaseServerLayer() {
        mapViewModelListener?.detach(getMapViewModel())
        mapViewModelListener = null
    }

    /**
     * The flyout counts as expandable, and supports follow mode, when either provider content or a
     * station table exists.
     */
    private fun hasExpandedContent(): Boolean {
        return expandedContent != null || stationTable != null
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    private fun onRefreshRequested(visible: Boolean) {
        updateLoadingState(visible)
    }

    /**
     * The table is hidden only when a mobility map configuration exists and sets
     * hideFlyoutStationtable.
     */
    private fun isStationTableHidden(): Boolean {
        val mobilityMapConfiguration = mapConfiguration.mobilityMapConfiguration
        return mobilityMapConfiguration != null && mobilityMapConfiguration.hideFlyoutStationtable
    }

    /**
     * For true, only the legend's spinner stops and the legend stays shown. For false, the loading
     * flag is cleared, the legend is hidden and the reachability button is deselected.
     */
    private fun updateLoadingState(visible: Boolean) {
        val reachabilityButton = peekView.findViewById<View>(R.id.button_map_flyout_mobilitymap_reachability)
        if (visible) {
            reachabilityLegend?.setLoading(false)
        } else {
            loading = false
            setReachabilityVisible(false)
            reachabilityButton?.isSelected = false
        }
    }

    /**
     * Returns false so the touch is not consumed and normal flyout handling still happens.
     */
    private fun onFlyoutTouch(v: View, event: MotionEvent): Boolean {
        userTouched = true
        return false
    }

    /**
     * Example: a fix with meters accuracy 30, a distance value of 800 and a location that was not
     * the current position shows the quick-walk button. An accuracy of 60, or an unknown position,
     * hides it whatever the distance.
     */
    private fun onPositionResolved(location: Location, raw: GeoPositioning?) {
        locationViewModel?.setGeoPoint(raw?.point)
        locationView?.updateLocation()
        if (mapConfiguration.isQuickWalkButtonEnabled && location.isMapSelectable) {
            val enableQuickWalkButton = if (raw == null || location.wasCurrentPosition) {
                false
            } else if (raw.accuracyType == GeoPositioning.AccuracyType.METERS && raw.accuracy <= 50) {
                val geoPoint = location.geoPoint
                if (geoPoint != null) {
                    val currentLocation = raw.point
                    distance(currentLocation, geoPoint) <= 1000
                } else {
                    false
                }
            } else {
                false
            }
            // Shows the footer again only when the quick-walk button actually became visible,
            // undoing the GONE that refreshView may have set.
            if (setFooterButton(R.id.button_map_flyout_mobilitymap_quickwalk, enableQuickWalkButton)
                && peekView.visibility != View.VISIBLE
            ) {
                peekView.visibility = View.VISIBLE
            }
        }
    }

    private fun onTariffClick(link: ExtContLinkProvider.LinkAction?, v: View) {
        link?.select()
    }

    /**
     * The first provider that returns content wins. expandedContent takes every result, so when
     * all providers return null it ends up null and the station table is considered.
     */
    private fun bindExpandedContent(location: Location) {
        for (contentProvider in expandedContentProviders) {
            val content = contentProvider.createFlyout(location)
            expandedContent = content
            if (content != null) {
                // Clearing the table makes createContentView return the provider's view instead.
                stationTable = null
                locationViewModel?.setTitle(contentProvider.getTitle(location))
                // Refresh the header so that the new title is shown.
                locationView?.requestUiUpdate()
                // When the content dismisses itself, the flyout is laid out again to fit.
                content.dismissAction = { flyout?.requestLayout() }
                return
            }
        }

        showStationTable(location)
    }

    /**
     * Returns false when the id is not in the footer layout. Otherwise it returns the button's
     * resulting visibility, and the title is applied only when showTitle is set.
     */
    private fun setFooterButton(
        id: Int,
        visible: Boolean,
        title: String? = null,
        showTitle: Boolean = false
    ): Boolean {
        val view = peekView.findViewById<FlyoutFooterButton?>(id) ?: return false
        if (visible) {
            if (showTitle) {
                view.setText(title)
            }
            view.setOnClickListener(flyoutActionHandler)
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
        return view.visibility == View.VISIBLE
    }

    override fun onBooleansChanged(result: MutableMap<String, Boolean>) {
        permissionManager.onPermissionResult(result)
    }

    /**
     * The compass flag is set when the station filter is on and it is either not shown as a button
     * or the detailed flyout is enabled. Reachability work, the permission job and any server
     * layer are then stopped.
     */
    override fun onClosed(animated: Boolean, clickOnClose: Boolean) {
        super.onClosed(animated, clickOnClose)
        val liveMapConfiguration = mapConfiguration.liveMapConfiguration
        if (liveMapConfiguration != null && liveMapConfiguration.stationFilter
                && (!liveMapConfiguration.stationFilterAsButton
                        || getMapViewModel().isDetailedFlyoutEnabled.value == true)
        ) {
            getMapViewModel().setCompassFlag(true)
        }
        flyoutActionHandler.getReachabilityLayer()?.cancel()
        permissionManager.cancelJob()
        if (mapViewModelListener != null) {
            releaseServerLayer()
        }
    }

    /**
     * Reloads the server layer, and re-requests reachability if it was still loading when paused.
     * Its result goes to updateLoadingState.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        userTouched = false
        loadLayerIfEnabled()
        if (loading) {
            flyoutActionHandler.getReachabilityLayer()
                .requestReachability(getLocation()) { visible -> onSyncRequested(visible) }
        }
    }

    private fun showStationTable(location: Location) {
        // A new table is built only when tables are not hidden, the location is of type 1, and no
        // table exists yet or the location changed.
        if (!isStationTableHidden() && location.type == 1 && (stationTable == null || lastLocation != location)) {
            stationTable = StationTableResultScreen.newInstance(
                true,
                location,
                if (requestNowSetsNow) null else DateTimeValue(),
                stationFlyoutCountdownDepartures,
                stationFlyoutGroupedDepartures
            )
            lastLocation = location
        }
    }

    /**
     * A null reachability leaves the legend's max duration untouched.
     */
    private fun setReachability(reachability: Reachability?) {
        reachability?.let {
            reachabilityLegend?.setMaxDuration(it.maxDuration)
        }
    }

    override fun createContentView(container: ViewGroup): View? {
        return if (stationTable == null) expandedContent?.view
        else null
    }

    /**
     * The parameter decides the legend's visibility, and the flyout is laid out again because the
     * header height changes.
     */
    private fun setReachabilityVisible(isLoading: Boolean) {
        reachabilityLegend.setVisible(isLoading)
        flyout?.requestLayout()
    }

    /**
     * Read once from MainConfig when the class is first loaded, so later config changes are not
     * seen.
     */
    companion object {
        private val requestNowSetsNow =
            MainConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)
        private val stationFlyoutCountdownDepartures =
            MainConfig.getInstance().getBoolean("STATION_FLYOUT_COUNTDOWN_DEPARTURES", false)
        private val stationFlyoutGroupedDepartures =
            MainConfig.getInstance().getBoolean("STATION_FLYOUT_GROUPED_DEPARTURES", true)
    }

    init {
        val liveMapConfiguration = mapConfiguration.liveMapConfiguration
        stationFilterEnabled = liveMapConfiguration?.stationFilter ?: false
        // The filter counts as an active button only when the filter is enabled, it is configured
        // as a button and the current map state has filtering on. A missing map state counts as
        // false.
        stationFilterButtonActive = (stationFilterEnabled
                && liveMapConfiguration?.stationFilterAsButton ?: false
                && mapViewModel.mapStateLiveData.value?.filterEnabled ?: false)
        var view: View? =
            View.inflate(context, R.layout.haf_flyout_mobilitymap_location_header, null).also {
                locationView = it.findViewById(R.id.view_map_flyout_mobilitymap_header)
                reachabilityLegend = it.findViewById(
                    R.id.view_map_flyout_mobilitymap_reachability_legend
                )
                setView(it.findViewById(R.id.progress_location_loading))
                // The touch listener sits on the whole header, so any touch there sets
                // userTouched.
                it.setOnTouchListener { v, event -> onFlyoutTouch(v, event) }
                setReachability(mapConfiguration.reachability)
            }

        // headerView is a val without an initializer, so it must be assigned in this block.
        headerView = view!!
        view =
            View.inflate(context, R.layout.haf_flyout_mobilitymap_location_footer, null).also {
                reachabilityButton = it.findViewById(R.id.button_map_flyout_mobilitymap_reachability)
                externalLinkButton =
                    it.findViewById(R.id.button_map_flyout_mobilitymap_external_link)
            }
        // The listener tracks loading changes and the callback handles refresh results. Both must
        // be registered before any reachability request is made.
        flyoutActionHandler.setReachabilityListener { isLoading -> onLoadingStateChanged(isLoading) }
        flyoutActionHandler.setReachabilityCallback { isLoading -> onRefreshRequested(isLoading) }
        // With the station filter enabled but not shown as an active button, the compass flag is
        // set right away.
        if (stationFilterEnabled
            && !stationFilterButtonActive
        ) {
            mapViewModel.setCompassFlag(true)
        }
        footerView = view
        // Runs last, so the views, the handler and the button references already exist when the
        // base class receives the location.
        super.updateLocation(location)
    }
}
