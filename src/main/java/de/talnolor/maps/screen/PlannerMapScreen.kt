/*
 * Map screen fragment that adds a connection request header flyout and a trip search button on top
 * of the base map. onAttach creates the header view model, and onCreate restores the planner
 * configuration from the arguments unless applyConfiguration already set it. setupMapContent then
 * builds the request actions and observes map loading, and each loading change applies the
 * configuration. Configuration flags such as autoStartSearch, locationToShow and showRequestHeader
 * are cleared after use, so each takes effect once. Showing the planner flyout is posted with a
 * delay and hides the trip search button, which fades back in when another flyout replaces it.
 */
package de.talnolor.maps.screen

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.json.TalnolorJson
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.StationLocationSetter
import de.talnolor.map.wrapper.FlyoutConfig
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.flyout.ConnectionHistoryFlyout
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.MapPlannerFlyout
import de.talnolor.planner.MapPlannerConfiguration
import de.talnolor.planner.PlannerScreen
import de.talnolor.planner.TripPlannerConfiguration
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmLocationRequest
import de.talnolor.trm.TrmScreen
import de.talnolor.ui.planner.ConnectionRequestActions
import de.talnolor.ui.planner.viewmodel.ConnectionRequestViewModel
import de.talnolor.framework.viewNavigation
import de.talnolor.utils.fadeIn
import de.talnolor.utils.fadeOut

/**
 * Map screen with the connection request header flyout.
 */
class PlannerMapScreen : MapScreen(), PlannerScreen {

    /**
     * Created on first use in setupFlyout. Both callbacks clear the entered locations first; a
     * tapped candidate's location is then passed on with result id 200, and nothing more happens
     * when the candidate has no location.
     */
    private val flyoutFactory: ConnectionHistoryFlyout by lazy {
        ConnectionHistoryFlyout(
            requireActivity(),
            viewNavigation,
            onPickDestinationClicked = {
                requestActions.resetLocations()
                requestActions.updateScreenState()
            },
            onTmtClick = { candidate ->
                requestActions.resetLocations()
                candidate.location?.let { requestActions.onLocationResult(it, 200) }
            }
        )
    }

    /**
     * Set by applyConfiguration or decoded in onCreate; its one-shot fields are reset to false or
     * null once used.
     */
    private lateinit var plannerConfiguration: MapPlannerConfiguration

    private lateinit var headerViewModel: ConnectionRequestViewModel
    /**
     * Only exists after setupMapContent; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestActions: ConnectionRequestActions

    /**
     * Null until setupMapContent finds the button, and stays null if the layout has no such view.
     */
    private var tripSearchButton: View? = null

    override fun dismissFlyoutIfNeeded(): Boolean {
        // This can run before setupMapContent has created requestActions, so the check avoids
        // touching the lateinit field too early.
        if (::requestActions.isInitialized) {
            requestActions.cancelRequest()
        }
        return super.dismissFlyoutIfNeeded()
    }

    override fun setupFlyout(mapConfiguration: MapConfiguration, flyout: Flyout) {
        // Only when this config flag is on (default true) does the simplified flyout become the
        // default; otherwise the base class setup runs alone.
        if (MainConfig.getInstance().getBoolean("MAP_PLANNER_USE_SIMPLIFIED_FLYOUT", true)) {
            val mapPlannerFlyout = flyoutFactory
            // A flyout not yet laid out has no usable width, so measuring waits for its first
            // layout pass.
            if (!ViewCompat.isLaidOut(flyout) || flyout.isLayoutRequested) {
                flyout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself so the inset is computed once.
                        view?.removeOnLayoutChangeListener(this)
                        val header = mapPlannerFlyout.headerView
                        // Exact flyout width with unspecified height yields the header's natural
                        // height for that width.
                        header!!.measure(
                            View.MeasureSpec.makeMeasureSpec(flyout.width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        // For example, a 180 px header plus a 16 px haf_medium dimension gives a
                        // bottom inset of 196 px.
                        bottomInset = header!!.measuredHeight + resources.getDimension(de.talnolor.android.R.dimen.haf_medium).toInt()
                    }
                })
            } else {
                val header = mapPlannerFlyout.headerView!!
                header.measure(
                    View.MeasureSpec.makeMeasureSpec(flyout.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                bottomInset = header.measuredHeight + resources.getDimension(de.talnolor.android.R.dimen.haf_medium).toInt()
            }

            // Re-applies the current padding values unchanged; skipped when no padding has been
            // set yet.
            viewModel.mapPadding.value?.let {
                viewModel.setMapPadding(it.left, it.top, it.right, it.bottom)
            }

            viewModel.setDefaultFlyout(
                FlyoutConfig(mapPlannerFlyout)
            )
        }
        super.setupFlyout(mapConfiguration, flyout)
    }

    override fun setupMapContent(mapConfiguration: MapConfiguration) {
        super.setupMapContent(mapConfiguration)
        // With trip search enabled, searches start only manually; otherwise they start
        // automatically.
        val startMode = if (mapConfiguration.isTripSearchEnabled()) {
            MainConfig.SearchTrigger.MANUAL_ONLY
        } else {
            MainConfig.SearchTrigger.AUTOMATIC_START
        }
        requestActions = ConnectionRequestActions(
            headerViewModel,
            this,
            startMode,
            requireActivity(),
            viewNavigation
        )

        tripSearchButton = viewScreen.findViewById(R.id.button_map_trip_search)
        tripSearchButton?.let {
            // The button starts hidden (alpha 0) only when an open flyout shows the planner
            // flyout; in every other case it is fully visible.
            it.alpha = if (flyout?.state != Flyout.State.CLOSED)
                if (flyout?.content is MapPlannerFlyout) 0f else 1f
            else 1f
        }

        // While loading, searches are manual only. Afterwards, a pending nextLocation is applied
        // and searched once if importantRequestParams is set; otherwise locations are reset, but
        // only on the first such change.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading == true) {
                requestActions.searchTrigger = MainConfig.SearchTrigger.MANUAL_ONLY
            } else {
                requestActions.searchTrigger = MainConfig.SearchTrigger.AUTOMATIC_START

                if (plannerConfiguration.importantRequestParams) {
                    plannerConfiguration.nextLocation
                        ?.let {
                            requestActions.updateLocation(it)
                            plannerConfiguration.nextLocation = null
                            requestActions.triggerAutoStart()
                        }
                    plannerConfiguration.importantRequestParams = false
                } else {
                    if (!actionsDeferred) {
                        requestActions.resetLocations()
                        actionsDeferred = true
                    }
                }
            }
            // Runs on every loading change, including the first delivery when the view becomes
            // active.
            applyPlannerConfiguration()
        }

        viewModel.setSecondaryLocationActions(
            StationLocationSetter(
                LocationResultCallback(::onLocationSelected)
            )
        )
    }

    override fun applyConfiguration(configuration: TripPlannerConfiguration) {
        // Other configuration types are copied into a map configuration with their nextLocation,
        // autoStartSearch and offline values.
        plannerConfiguration = configuration as? MapPlannerConfiguration
            ?: MapPlannerConfiguration(configuration.nextLocation, configuration.autoStartSearch, configuration.offline)

        // Before the view has started, applying is left to the loading observer, which calls
        // applyPlannerConfiguration itself.
        if (view != null && viewLifecycleOwner.lifecycle.currentState >= Lifecycle.State.STARTED)
            applyPlannerConfiguration()
    }

    /**
     * Makes the reset in the loading observer happen at most once per screen instance.
     */
    private var actionsDeferred = false

    private fun applyPlannerConfiguration() {
        requestActions.handleLocationResultId(plannerConfiguration.nextLocation)

        if (plannerConfiguration.autoStartSearch) {
            // The previous trigger is captured so it can be restored after the forced ANY_INPUT
            // search.
            val prevTrigger = requestActions.searchTrigger
            requestActions.searchTrigger = MainConfig.SearchTrigger.ANY_INPUT
            // If the map is loading or the planner flyout is already open, this callback runs at
            // once, so autoStartSearch is already false below.
            showTripSearchFlyout {
                requestActions.triggerAutoStart()
                plannerConfiguration.autoStartSearch = false
                requestActions.searchTrigger = prevTrigger
            }
        }

        // Example: autoStartSearch true and the flyout deferred gives false here; with no location
        // to show and showRequestHeader true, it stays false, so no second flyout is requested.
        var needsFlyout = !plannerConfiguration.autoStartSearch
        if (plannerConfiguration.locationToShow != null) {
            viewModel.select(
                plannerConfiguration.locationToShow,
                true,
                plannerConfiguration.showLocationAnimating
            )
            // Cleared so the location is selected only once.
            plannerConfiguration.locationToShow = null
            needsFlyout = false
        } else {
            if (!plannerConfiguration.showRequestHeader) {
                needsFlyout = false
            }
            // Zooming happens only when no location was selected.
            plannerConfiguration.positionToZoom?.let { viewModel.zoomToBuilder(it) }
        }

        if (needsFlyout) {
            restoreTripSearchFlyout()
            // The header request is consumed after one restore.
            plannerConfiguration.showRequestHeader = false
        }
    }

    /**
     * Called through the secondary location actions. Locations are cleared only when the map is
     * not loading, the new one is delivered, the marker selection is dropped and the planner
     * flyout is shown again.
     */
    private fun onLocationSelected(location: Location, id: Int) {
        val isLoading = viewModel.loading.value == true
        if (!isLoading)
            requestActions.resetLocations()
        requestActions.onLocationResult(location, id)
        viewModel.select(null)

        restoreTripSearchFlyout()
    }

    override fun createTrmController(): TrmLocationRequest {
        return TrmLocationRequest(TrmScreen.CONNECTION_REQUEST)
    }

    override fun onPermissionsResult(result: Map<String, Boolean>) {
        super.onPermissionsResult(result)
        requestActions.deliverResult(result)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created at attach so it exists before setupMapContent and any flyout that uses it; vias
        // are excluded.
        headerViewModel = ConnectionRequestViewModel(requireContext()).apply {
            setExcludeVias(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A configuration set by applyConfiguration before onCreate is kept; otherwise it must
        // come from the serialized argument, and a missing argument throws.
        if (!::plannerConfiguration.isInitialized) {
            val json = TalnolorJson.getJson()
            val serialized = arguments?.getString("PlannerScreen.configuration")
            if (serialized != null) {
                plannerConfiguration =
                    json.decodeFromString(MapPlannerConfiguration.serializer(), serialized)
            } else {
                throw IllegalStateException("Setup must be called first!")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only the first.
        Webbug.trackScreen(requireActivity(), "mapplanner")
    }

    private fun scheduleTripSearchFadeIn() {
        // The button is captured so the delayed check uses the same view.
        val button = tripSearchButton ?: return
        button.postDelayed({
            // Fades in only if still fully transparent after 150 ms, so a visible button is left
            // alone.
            if (button.alpha == 0f) {
                button.fadeIn()
            }
        }, 150)
    }

    private fun fadeOutTripSearchButton() {
        tripSearchButton.fadeOut()
    }

    fun showTripSearchFlyout(onHidden: (() -> Unit)? = null) {
        // While the map is loading, no flyout is shown and onHidden runs at once.
        if (viewModel.loading.value == true) {
            onHidden?.invoke()
            return
        }
        fadeOutTripSearchButton()
        // The 130 ms delay lets the button fade start before the flyout appears.
        Handler(Looper.getMainLooper()).postDelayed({
            // Nothing is shown once the screen's view is gone.
            if (view == null) return@postDelayed
            // An open planner flyout is reused; onHidden runs immediately instead of waiting for a
            // hide.
            if (flyout?.state != Flyout.State.CLOSED && flyout?.content is MapPlannerFlyout) {
                onHidden?.invoke()
                return@postDelayed
            }
            val flyout = MapPlannerFlyout(requireContext(), headerViewModel).apply {
                actions = requestActions
                onShowCallback = { scheduleTripSearchFadeIn() }
                // The callback clears itself before calling onHidden, so onHidden runs at most
                // once per flyout.
                onHideCallback = {
                    onHideCallback = null
                    onHidden?.invoke()
                }
            }
            viewModel.showFlyout(flyout)
        }, 130)
    }

    fun restoreTripSearchFlyout() {
        showTripSearchFlyout()
    }

    override fun setFlyoutWrapper(flyoutWrapper: FlyoutConfig?) {
        super.setFlyoutWrapper(flyoutWrapper)
        // Fade the trip search button back in unless the planner flyout is shown
        if (flyoutWrapper != null && flyoutWrapper.flyoutViewProvider !is MapPlannerFlyout)
            scheduleTripSearchFadeIn()
    }

    fun navigateBack() {
        Webbug.trackEvent("show-mapplanner-pressed")
        // Deselect an open location first
        if (viewModel.locationMarkerState.value != null) {
            viewModel.select(null)
        }
        restoreTripSearchFlyout()
    }

    companion object {

        /**
         * The configuration key defaults to "planner" and is passed to the base class to build the
         * arguments.
         */
        fun create(configurationKey: String = "planner"): PlannerMapScreen {
            return PlannerMapScreen().apply {
                arguments = MapScreen.createArguments(configurationKey)
            }
        }
    }
}
