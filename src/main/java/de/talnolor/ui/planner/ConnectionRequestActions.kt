/*
 * Coordinates the trip planner's request screen: requestHolder keeps the current
 * ConnectionRequest, and button presses, location search results and options results edit it.
 * Picked locations pass through locationHandler, and updateScreenState then pushes the swap state
 * to the view model. Many edits end in autoStartListener.onCancel, which re-enters
 * triggerAutoStart so the SearchTrigger decides whether to search. Searches go through
 * triggerRequest to the base class with requestCallback. The default RequestUpdateCallback stores
 * the returned params and either shows an error toast or opens the result screen. Listeners for
 * both location keys and the options key are registered on screen at construction.
 */
package de.talnolor.ui.planner

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.MainConfig.RequestInitCurrentPosMode
import de.talnolor.app.MainConfig.SearchTrigger
import de.talnolor.app.ViewNavigation
import de.talnolor.app.dataflow.BundleListener
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ViewModelExtensions
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.data.request.Cancelable
import de.talnolor.data.request.RequestState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.planner.openStartLocationSearch
import de.talnolor.planner.openTargetLocationSearch
import de.talnolor.planner.PlannerActionsBase
import de.talnolor.planner.overview.ConnectionOverviewViewModel
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.NoOpPositioningRequest
import de.talnolor.proxy.DateTimeSelector
import de.talnolor.proxy.location.LocationRequestHandler
import de.talnolor.proxy.location.LocationResultListener
import de.talnolor.storage.profile.RequestProfileHelper
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.CombinedRequestResultScreen
import de.talnolor.ui.planner.screen.ConnectionOptionsFragment
import de.talnolor.ui.planner.screen.ConnectionScreenFactory
import de.talnolor.ui.planner.screen.ViaEditScreen
import de.talnolor.ui.planner.viewmodel.ConnectionRequestViewModel
import de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.ResetTimeUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.getRequestParams
import de.talnolor.utils.isGPSEnabled
import de.talnolor.utils.isScreenReaderEnabled
import de.talnolor.utils.material.showSnackbar
import de.talnolor.utils.showLocationPermissionSnackbar

class ConnectionRequestActions @JvmOverloads constructor(private val viewModel: ConnectionRequestViewModel,
                               private val screen: TalnolorViewFragment,
                               var searchTrigger: MainConfig.SearchTrigger,
                               activity: ComponentActivity,
                               viewNavigation: ViewNavigation,
                               val requestHolder: RequestState<ConnectionRequest>
                                   = ConnectionRequestHolder) : PlannerActionsBase(activity, viewNavigation), LocationResultListener {

    companion object

    /**
     * Kept so that openOptionsScreen can dismiss a pending undo offer before the options screen
     * opens.
     */
    private var undoSnackbar: Snackbar? = null

    /**
     * Read once at construction and passed to the date/time selector's short format.
     */
    private val compactStyle = AppConfig.instance2.getBoolean("REQUEST_COMPACT_STYLE", false)
    /**
     * Created on first use; triggerAutoStart builds its own checker instead of using this one.
     */
    private val permissionChecker: LocationPermissionChecker by lazy { LocationPermissionChecker(appContext) }
    /**
     * onCancel here does not cancel anything. It re-runs triggerAutoStart, so each input change
     * that calls it lets the configured SearchTrigger decide whether to search.
     */
    private val autoStartListener: AutoStartListener by lazy { AutoStartListener() }
    /**
     * The handler shares requestHolder with this class and is handed autoStartListener; building
     * it here forces the lazy listener into existence during construction.
     */
    private val locationHandler = LocationRequestHandler(activity, requestHolder, autoStartListener)
    private val locationResultListener = LocationSearchResultListener()

    /**
     * identityHash makes the key unique per screen instance, so results from the options and via
     * screens opened here come back to this instance only.
     */
    private val optionsRequestKey = "de.talnolor.fragmentrequest.options." + ViewModelExtensions.identityHash(screen)
    private val fragmentResultListener = BundleListener { requestKey, result -> onFragmentResult(requestKey, result) }

    /**
     * Despite the name, this is the date/time selector. It reads and writes date and departure
     * through viewModel.
     */
    private val connectionRequest: DateTimeSelector = DateTimeSelector.Builder(activity)
            .setFramework(screen)
            .setDateTimeProxy(viewModel)
            .setDepartureProxy(viewModel)
            .setRequest(autoStartListener)
            .setShortFormat(compactStyle)
            .build()

    /**
     * triggerRequest reads this on every call, so a replacement takes effect for the next search.
     */
    var requestCallback: RequestCallback = RequestUpdateCallback()

    /**
     * When true, refreshRequest carries the via locations over into the fresh request.
     */
    private val useSavedParams = AppConfig.instance2.isViaButtonConnectionRequest

    /**
     * Start and target searches share one listener, which tells them apart by the ResultId in the
     * bundle, not by the key.
     */
    init {
        FragmentResultManager.registerListener("connectionStartLocationSelection", screen, locationResultListener)
        FragmentResultManager.registerListener("connectionTargetLocationSelection", screen, locationResultListener)
        FragmentResultManager.registerListener(optionsRequestKey, screen, fragmentResultListener)
    }

    /**
     * Request type 100 is the start slot, as restoreRequest and updateLocation show; without
     * permission, a snackbar is shown on the content view, if one is found.
     */
    fun onCurrentPositionPressed() {
        Webbug.trackEvent("tripplanner-currentposition-pressed")
        if (permissionChecker.areAllPermissionsGranted()) {
            requestCurrentPosition(100)
        } else {
            screen.view?.rootView?.findViewById<View>(android.R.id.content)?.let {
                it.showLocationPermissionSnackbar(appContext, -1)
            }
        }
    }

    /**
     * MANUAL_ONLY never searches. AUTOMATIC_START first opens searches for missing fields, target
     * before origin, and only then starts. Any other trigger starts at once, unless the origin is
     * the current position and instant resolving is on (default true).
     */
    fun triggerAutoStart() {
        when (searchTrigger) {
            SearchTrigger.MANUAL_ONLY -> {
                // nothing to do
            }
            SearchTrigger.AUTOMATIC_START -> {
                // autoStart is true only when an origin already exists; with both empty, the
                // destination search opens with autoStart false.
                if (requestHolder.copyValue().targetLocation == null) {
                    startDestinationSelection(requestHolder.copyValue().startLocation != null)
                    return
                }

                val origin = requestHolder.copyValue().startLocation
                if (origin == null) {
                    startOriginSelection(true)
                    return
                }
                // type 98 is the current position
                if (origin.type == 98) {
                    val permissionChecker = LocationPermissionChecker(appContext)
                    if (!permissionChecker.areAllPermissionsGranted() || !LocationServiceFactory.getLocationService(appContext).isLocationServiceEnabled) {
                        startOriginSelection(true)
                        return
                    }
                }
                startRequest()
            }
            else -> {
                val origin = requestHolder.copyValue().startLocation
                // In this case the search is not started here.
                if (origin?.type == 98 && AppConfig.instance2.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)) {
                    return
                }
                startRequest()
            }
        }
    }

    /**
     * The selector is cleared to departure with no date, is enabled only while the request has no
     * journey, and then the auto-start check runs.
     */
    fun onNowPressed() {
        Webbug.trackEvent("tripplanner-now-pressed")
        connectionRequest.date = null
        connectionRequest.setDeparture(true)
        connectionRequest.refresh()
        connectionRequest.setEnabled(requestHolder.copyValue().journey == null)
        autoStartListener.onCancel()
    }

    fun onOptionsPressed() {
        Webbug.trackEvent("tripplanner-options-pressed")
        openOptionsScreen()
    }

    fun onResetPressed() {
        refreshRequest()
    }

    /**
     * canJump is passed on as segmentWise.
     */
    fun requestStart(canJump: Boolean) {
        triggerRequest(canJump)
    }

    fun startOriginSelection(autoStart: Boolean = false) {
        Webbug.trackEvent("tripplanner-origin-pressed")
        openStartLocationSearch(appContext, viewNavigation, requestHolder.copyValue(), autoStart)
    }

    /**
     * The copy is taken before refreshRequest, so the undo action restores the full previous
     * request, options included. The auto-start check runs only for ANY_INPUT, both on delete and
     * on undo. If no content view is found, undoSnackbar becomes null.
     */
    fun onDeletePressed() {
        val currentRequest = requestHolder.copyValue()
        refreshRequest()
        if (searchTrigger == SearchTrigger.ANY_INPUT) {
            autoStartListener.onCancel()
        }
        undoSnackbar = screen.view?.rootView?.findViewById<View>(android.R.id.content)?.let { parent: View ->
            parent.showSnackbar(appContext.getString(R.string.haf_undo_delete_option),
                    Snackbar.LENGTH_SHORT,
                    appContext.getString(R.string.haf_undo)) {
                requestHolder.updateValue(currentRequest)
                if (searchTrigger == SearchTrigger.ANY_INPUT) {
                    autoStartListener.onCancel()
                }
            }
        }
    }

    /**
     * The date is reset through ResetTimeUtils. With a screen reader, the request mode returns to
     * the start slot before the swap state is refreshed.
     */
    fun onSwitchDirectionsPressed() {
        Webbug.trackEvent("tripplanner-switchdirections-pressed")
        viewModel.reset()
        connectionRequest.date = ResetTimeUtils.newResetTime(connectionRequest.date)
        if (isScreenReaderEnabled(activity)) {
            locationHandler.setRequestMode(100)
            updateScreenState()
        }
        autoStartListener.onCancel()
    }

    fun startDestinationSelection(autoStart: Boolean = false) {
        Webbug.trackEvent("tripplanner-destination-pressed")
        openTargetLocationSearch(appContext, viewNavigation, requestHolder.copyValue(), autoStart)
    }

    fun openViaScreen() {
        Webbug.trackEvent("journey-planner-via")
        val viaScreen: TalnolorViewFragment = ViaEditScreen.newInstance(optionsRequestKey)
        viewNavigation.navigateTo(viaScreen, 7)
    }

    /**
     * Clearing passes an empty request through restoreRequest, so the handler and selector are
     * emptied too, not just the holder.
     */
    fun clearRequest() {
        if (MainConfig.getInstance().isConnOptionsProfiles) {
            RequestProfileHelper.getRepository().setSelectedProfile(null)
        }

        restoreRequest(ConnectionRequest(null, null, null))
    }

    /**
     * The new request keeps start, target, date and direction only; other options are dropped, so
     * a selected profile no longer applies and is deselected.
     */
    fun refreshRequest() {
        if (MainConfig.getInstance().isConnOptionsProfiles) {
            RequestProfileHelper.getRepository().setSelectedProfile(null)
        }

        val currentRequest = requestHolder.copyValue()
        val newRequest = ConnectionRequest(currentRequest.startLocation, currentRequest.targetLocation, currentRequest.date, currentRequest.isDeparture)
        // save the via locations if defined in options
        if (useSavedParams) {
            newRequest.viaLocations = currentRequest.viaLocations
        }
        requestHolder.updateValue(newRequest)
    }

    /**
     * The handler gets the locations first and the selector gets direction and date next. The
     * holder is written last, so it ends up equal to request.
     */
    fun restoreRequest(request: ConnectionRequest) {
        locationHandler.onLocationResult(request.startLocation, 100)
        locationHandler.onLocationResult(request.targetLocation, 200)
        locationHandler.setRequestMode(100)
        updateScreenState()
        connectionRequest.setDeparture(request.isDeparture)
        connectionRequest.date = request.date
        requestHolder.updateValue(request)
    }

    fun updateScreenState() {
        // The swap state is true only while the request mode is the start slot (100).
        viewModel.updateSwapState(locationHandler.requestMode == 100)
    }

    /**
     * The current position goes into the given slot. The request mode changes only for the start
     * slot with a screen reader, and the date is reset as well.
     */
    fun requestCurrentPosition(requestType: Int) {
        locationHandler.onLocationResult(LocationUtils.createCurrentPosition(appContext), requestType)
        if (requestType == 100 && isScreenReaderEnabled(activity)) {
            locationHandler.setRequestMode(requestType)
        }
        updateScreenState()
        connectionRequest.date = ResetTimeUtils.newResetTime(connectionRequest.date)

        // fire a dummy call to get an early 'enable gps sensor'
        val service = LocationServiceFactory.getLocationService(appContext)
        service.requestLocation(NoOpPositioningRequest.getInstance())
    }

    /**
     * This runs only with permissions and GPS on. The start is refreshed in ON_DEMAND mode when
     * both locations are empty, or when the start is already the current position (type 98). The
     * target is checked separately, so both slots may be refreshed.
     */
    fun updateCurrentPositionIfNeeded() {
        if (permissionChecker.areAllPermissionsGranted() && appContext.isGPSEnabled()) {

            val request = requestHolder.copyValue()
            if ((MainConfig.getInstance().requestInitCurrentPosMode == RequestInitCurrentPosMode.ON_DEMAND
                            && request.startLocation == null && request.targetLocation == null)
                    || request.startLocation?.type == 98) {
                requestCurrentPosition(100)
            }
            if (request.targetLocation?.type == 98) {
                requestCurrentPosition(200)
            }
        }
    }

    fun handleLocationResultId(locationResultId: Int?) {
        // Null and -1 both mean no selection; the mode stays unchanged.
        if (locationResultId != null && locationResultId != -1) {
            locationHandler.setRequestMode(locationResultId)
            updateScreenState()
        }
    }

    /**
     * Dismissing the undo snackbar first keeps it from restoring an older request over the options
     * result. The options screen gets a copy of the request, and its result returns through
     * optionsRequestKey to onFragmentResult.
     */
    fun openOptionsScreen() {
        undoSnackbar?.dismiss()
        undoSnackbar = null
        val args = ConnectionRequestParamsViewModel.Scope.Local(ViewModelExtensions.identityHash(screen) + ".requestparams",
                requestHolder.copyValue())
        val navigationTarget = ConnectionOptionsFragment.newInstance(args, requestKey = optionsRequestKey)
        viewNavigation.navigateTo(navigationTarget, 7)
    }

    /**
     * On a combined screen, the params go into the existing overview view model instead of opening
     * a new screen. Otherwise navigation waits until screen is at least started.
     */
    fun showResultScreen(requestParams: ConnectionRequest, mayJump: Boolean) {
        val currentFragment = viewNavigation.getCurrentScreen()

        // reuse the view model of a combined request/result screen
        if (currentFragment is CombinedRequestResultScreen) {
            ConnectionOverviewViewModel.getInstance(activity, currentFragment.overviewScreen)
                    .setRequestParams(requestParams, mayJump)
        } else {
            // navigate via the screen's lifecycle scope
            screen.lifecycleScope.launchWhenStarted {
                val fragment = ConnectionScreenFactory.createRequestScreen(requestParams, mayJump)
                viewNavigation.navigateTo(fragment, 7)
            }
        }
    }

    fun showToast(text: CharSequence?) {
        UiUtils.showToast(appContext, text, Toast.LENGTH_LONG)
    }

    fun startRequest() {
        triggerRequest(false)
    }

    /**
     * segmentWise is passed on as the segmented flag, and the callback is whatever requestCallback
     * holds at call time.
     */
    fun triggerRequest(segmentWise: Boolean) {
        Webbug.trackEvent("tripplanner-request-triggered",
                Webbug.Param("type", "initial"))
        startRequestWithCallback(requestHolder.copyValue(), segmentWise, requestCallback)
    }

    fun cancelRequest2() {
        connectionRequest.refresh()
    }

    override fun onLocationResult(location: Location, requestType: Int) {
        locationHandler.onLocationResult(location, requestType)
        updateScreenState()
    }

    inner class RequestUpdateCallback : RequestCallback {

        /**
         * The params are stored back even on failure, and a toast appears only for a non-null
         * message.
         */
        override fun onRequestFailed(requestParams: ConnectionRequest, errorMessage: String?) {
            requestHolder.updateValue(requestParams)
            if (errorMessage != null) {
                showToast(errorMessage)
            }
        }

        /**
         * The segmented flag becomes mayJump for the result screen.
         */
        override fun onRequestSucceeded(requestParams: ConnectionRequest, segmented: Boolean) {
            requestHolder.updateValue(requestParams)
            showResultScreen(requestParams, segmented)
        }
    }

    fun startRequestWithCallback(request: ConnectionRequest?, segmented: Boolean, callback: RequestCallback?) {
        super.startRequest(screen, request, segmented, callback)
    }

    override fun onRequestFinished(requestCancelled: Boolean) {
        super.onRequestFinished(requestCancelled)
        viewModel.setLoading(requestCancelled)
    }

    /**
     * 100 resets the start to the current position and 200 clears the target; for any other id,
     * the copy is written back unchanged.
     */
    fun updateLocation(id: Int) {
        val updatedRequest = requestHolder.copyValue()
        when (id) {
            100 -> updatedRequest.setStartLocation(LocationUtils.createCurrentPosition(appContext))
            200 -> updatedRequest.setTargetLocation(null)
        }
        requestHolder.updateValue(updatedRequest)
    }

    fun resetLocations() {
        val updatedRequest = requestHolder.copyValue()
        updatedRequest.setStartLocation(LocationUtils.createCurrentPosition(appContext))
        updatedRequest.setTargetLocation(null)
        requestHolder.updateValue(updatedRequest)
    }

    /**
     * requestKey is ignored. The holder is updated and auto-start re-run only when the returned
     * params differ from the current request, so returning unchanged options starts no search.
     */
    private fun onFragmentResult(requestKey: String, result: Bundle) {
        val exchangedRequest = result.getRequestParams<ConnectionRequest>("de.talnolor.fragmentresults.RQ_PARAMS")
        if (exchangedRequest != null && requestHolder.copyValue() != exchangedRequest) {
            requestHolder.updateValue(exchangedRequest)
            autoStartListener.onCancel()
        }
    }

    /**
     * ResultId defaults to the start slot (100). A canceled search stores no location, but the
     * mode switch and swap state update still run.
     */
    inner class LocationSearchResultListener : BundleListener {
        override fun onResult(requestKey: String, result: Bundle) {
            // tell the handler the request mode (the handler is the one storing the active selection)
            val requestMode = result.getInt("LocationSearch.ResultId", 100)
            if (!result.getBoolean("LocationSearch.Canceled", false)) {
                val selection = result.getLocation("LocationSearch.ResultLocation")
                locationHandler.onLocationResult(selection, requestMode)
            }

            // with a screen reader the handler switches to the selected request mode
            if (isScreenReaderEnabled(activity)) {
                locationHandler.setRequestMode(requestMode)
            }
            updateScreenState()
        }
    }

    inner class AutoStartListener : Cancelable {
        override fun onCancel() {
            triggerAutoStart()
        }
    }
}
