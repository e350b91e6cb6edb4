/*
 * Runs a drag-and-drop trip request screen: the user drags an avatar between places on a dial, and
 * the chosen start and target go to a shared view model. Each request the view model emits is
 * validated through ConnectionLocationRequest, but only if applyLocations ran first, which the
 * hasPendingParamsCheck flag records. Results come back through requestValidatorCallback. On
 * success it loads the connection group configuration and opens the overview screen. On failure it
 * opens a location search or shows a toast. A layout listener keeps the avatar's default spot
 * centred on the dial's centre view, and a delayed overlay covers slow validations.
 */
package de.talnolor.planner.request.kids

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.View.OnLayoutChangeListener
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ViewModelExtensions
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.data.Location
import de.talnolor.data.app.ClientInfo
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.LocationRequestHelper
import de.talnolor.data.request.RequestErrorType
import de.talnolor.data.request.connection.ConnectionLocationRequest
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.viewNavigation
import de.talnolor.planner.openStartLocationSearch
import de.talnolor.planner.openTargetLocationSearch
import de.talnolor.planner.PlannerException
import de.talnolor.planner.overview.KidsAppOverviewScreen
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.draganddrop.findDeepestSnapView
import de.talnolor.ui.view.CircularLayout
import de.talnolor.utils.ClientInfoUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.hafRequireViewById
import de.talnolor.utils.setVisible
import de.talnolor.utils.showToast
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Main entry screen for the kidsapp flow
 */
class DialRequestScreen : TalnolorViewFragment() {
    /**
     * The view model comes from a store scoped by the activity, this fragment and the key "kids".
     * Its factory receives the fragment arguments, or an empty Bundle when there are none.
     */
    private val viewModel: KidsAppViewModel by createViewModelLazy(
        KidsAppViewModel::class,
        { ViewModelExtensions.scopedViewModelStore(requireActivity(), this, "kids") },
        factoryProducer = {
            BundledAndroidViewModelFactory(requireActivity().application, arguments ?: Bundle())
        }
    )
    private lateinit var dragAndDropLayout: DragAndDropLayout
    /**
     * Set by applyLocations and cleared by verifyRequestParams. LiveData re-delivers its last
     * value to new observers, so without this flag a recreated view or an unrelated request update
     * would start a validation.
     */
    private var hasPendingParamsCheck = false
    /**
     * Shows the waiting overlay only after a 300 ms delay. Cancelling it before then keeps the
     * overlay hidden for quick validations.
     */
    private var loadingJob: Deferred<Unit>? = null

    /**
     * Waits for the pending show job to be cancelled before hiding the overlay, so a delayed show
     * cannot make it visible again afterwards.
     */
    private suspend fun stopLoadingIndicator() {
        val overlayView = view?.findViewById<View>(R.id.kids_overlay_waiting)
        loadingJob?.cancelAndJoin()
        overlayView?.setVisible(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = requireContext().getString(R.string.haf_title_dial_request)
        enableDefaultMenuActions()
        // Adds a menu action that opens DialEditFragment for editing favourites.
        addSimpleMenuAction(
            R.string.haf_action_dial_edit_favorites,
            R.drawable.haf_ic_edit_push,
            0
        ) { viewNavigation.navigateTo(DialEditFragment(), 7) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.haf_screen_dial_request, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Tooltips are only added when a tooltip builder is available. The screen tooltip key is
        // the same one applyLocations dismisses.
        getTooltipBuilder()?.let { builder ->
            addTooltipForAction(addMenuAction(ShowEmergencyMenuAction { requireContext() }), 0)
            builder.addScreenTooltip(getString(R.string.haf_tooltip_dial_screen_key), 1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dragAndDropLayout = view.hafRequireViewById(R.id.kidsapp_drag_and_drop_container)
        initDefaultAvatarPosition(dragAndDropLayout, view.hafRequireViewById(R.id.kidsapp_selection_circle))

        // The configured item count sizes the adapter, and setupSelectionCircle reads the
        // adapter's count back to fix the number of dial slots.
        val defaultPlaceData = AppConfig.getInstance().takeMeThereMaxItemCount
        val dialAdapter = DialAdapter(context, defaultPlaceData)
        // Click search stays enabled when the config key is absent, because the default is true.
        if (AppConfig.getInstance().getBoolean("KIDSAPP_ENABLE_CLICKSEARCH", true)) {
            dialAdapter.listener = ClickSearchListener()
        }
        setupSelectionCircle(dialAdapter)
        observeViewModel(dialAdapter)
    }

    private fun initDefaultAvatarPosition(dragAndDropLayout: DragAndDropLayout, selectionCircle: CircularLayout) {
        val lifecycleOwner = viewLifecycleOwner
        // Returns without registering anything if the view lifecycle is already destroyed.
        if(lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return

        val layoutListener = AvatarPositionListener(selectionCircle, dragAndDropLayout)

        // Removes the layout listener when the view lifecycle is destroyed, so the listener is
        // tied to this view's lifetime.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                selectionCircle.removeOnLayoutChangeListener(layoutListener)
            }
        })

        selectionCircle.addOnLayoutChangeListener(layoutListener)
    }

    private fun observeViewModel(dialAdapter: DialAdapter) {
        viewModel.apply {
            quickAccessHistory.observe(viewLifecycleOwner) { historyItems ->
                dialAdapter.setCandidates(historyItems)
            }
            avatarLiveData.observe(viewLifecycleOwner) { avatarPicture ->
                dragAndDropLayout.setAvatarFace(avatarPicture.drawable)
            }
            // Every emitted request goes to verifyRequestParams, which ignores it unless a drop or
            // a click has just set new locations.
            requestLiveData.observe(viewLifecycleOwner) {
                verifyRequestParams(it)
            }
        }
    }

    private fun setupSelectionCircle(dialAdapter: DialAdapter) {
        // A drop hands over both the start and the target location, which then go through the same
        // path as a click or a search result.
        dragAndDropLayout.setDragAndDropEventListener { start, target -> applyLocations(start, target) }
        val selectionCircle: CircularLayout = requireView().hafRequireViewById(R.id.kidsapp_selection_circle)

        val maxItemCount = dialAdapter.count
        selectionCircle.apply {
            fixedChildCount = maxItemCount
            // Turns the dial by half a slot from the 270° start. For example, with 6 items each
            // slot spans 60°, so startAngle is 270 + 30 = 300.
            startAngle = 270 + 360f / maxItemCount / 2 // 270° --> rotated by 90°
            setAdapter(dialAdapter)
        }
    }

    /**
     * Dismisses the dial tooltip once the user acts. The flag is set before the view model call so
     * that the request emitted as a result finds it set.
     */
    private fun applyLocations(start: Location, target: Location){
        getTooltipBuilder()?.dismiss(getString(R.string.haf_tooltip_dial_screen_key))
        hasPendingParamsCheck = true
        viewModel.setRequestLocations(start, target)
    }

    private fun verifyRequestParams(request: ConnectionRequest){
        if (!hasPendingParamsCheck) return
        // Cleared before validation starts, so further emissions are ignored until the next
        // applyLocations.
        hasPendingParamsCheck = false
        lifecycleScope.launch{
            val loadingView = view?.findViewById<View>(R.id.kids_overlay_waiting)
            // The async job runs as a child of the fragment lifecycle scope, and
            // stopLoadingIndicator cancels it.
            loadingJob = async {
                delay(300L)
                loadingView?.setVisible(true)
            }
            // A new validator is built for each check and kept in connectionRequest, so
            // onPermissionsResult can forward permission results to it.
            connectionRequest = ConnectionLocationRequest(
                requireActivity(), this@DialRequestScreen, viewNavigation, permissionsRequest, request, requestValidatorCallback
            )
            connectionRequest?.run()
        }
    }

    private var connectionRequest: ConnectionLocationRequest? = null
    private val requestValidatorCallback = object : LocationRequestHelper.LocationRequestListener {
        /**
         * Called when both the start and target location have been verified
         */
        override fun onFinished(params: BaseRequest) {
            // Runs on the activity's lifecycle scope once it is started. Success opens the
            // overview and failure goes to handleError. The loading indicator is stopped in both
            // cases.
            requireActivity().lifecycleScope.launchWhenStarted {
                OnlineAppConfiguration.ensureConGroupConfigurations(requireContext()).onSuccess {
                    startSearch()
                }.onFailure {
                    handleError(it)
                }
                stopLoadingIndicator()
            }
        }

        override fun onFailed(
            params: BaseRequest?,
            reason: RequestErrorType,
            locationInError: Location?
        ) {
            // Converts the failure into a PlannerException so handleError can choose between a
            // location search and a toast.
            requireActivity().lifecycleScope.launchWhenStarted {
                // Requires params to be a non-null TalnolorConnectionRequestParams, or the cast
                // throws.
                val plannerException = PlannerException(reason, params as ConnectionRequest, locationInError)
                handleError(plannerException)
                stopLoadingIndicator()
            }
        }
    }

    /**
     * The view model request is reset before navigating, so the next request on this screen starts
     * fresh.
     */
    private suspend fun startSearch() {
        // evaluate ClientInfo again, in case it was denied
        ClientInfoUtils.evaluateServersideClientInfo(requireActivity(), ClientInfo.ClientInfoState.DENIED)
        viewModel.resetRequest()
        val overviewScreen = KidsAppOverviewScreen()
        viewNavigation.navigateTo(overviewScreen, 7)
    }

    private fun handleError(throwable: Throwable) {
        // Errors that are not a PlannerException, such as a failed configuration load, show their
        // message and return the avatar to its default spot.
        if (throwable !is PlannerException) {
            throwable.message?.let { requireActivity().showToast(it) }
            dragAndDropLayout.resetAvatarPosition()
            return
        }
        when (throwable.reason) {
            RequestErrorType.INPUT_INCOMPLETE_START -> {
                showLocationSearch(throwable.params, true)
            }
            RequestErrorType.INPUT_INCOMPLETE_TARGET -> {
                showLocationSearch(throwable.params, false)
            }
            RequestErrorType.CURRENT_POSITION_UNKNOWN -> {
                // The failing location decides which end to search for. If it equals the request's
                // start, the start search opens; otherwise the target search opens.
                val showSearchForStart = throwable.location == throwable.params.startLocation
                showLocationSearch(throwable.params, showSearchForStart)
            }
            else -> {
                // Every other error reason becomes a formatted toast, and the avatar is reset.
                showError(throwable.reason, throwable.location)
            }
        }
    }

    private fun showError(type: RequestErrorType, location: Location?) {
        val text = ErrorMessageFormatter.formatErrorForOutput(requireActivity(), type, location)
        requireActivity().showToast(text)
        dragAndDropLayout.resetAvatarPosition()
    }

    private fun showLocationSearch(params: ConnectionRequest, isStart: Boolean) {
        // Each end has its own result key, and the listener below uses the key to decide which end
        // the chosen location replaces.
        val resultKey =
            if(isStart) "connectionStartLocationSelection"
            else "connectionTargetLocationSelection"

        FragmentResultManager.registerListener(resultKey, this) { key, bundle ->
            val location = bundle.getLocation("LocationSearch.ResultLocation")
            // A cancelled search or a missing location does nothing, so the avatar stays where it
            // was dropped.
            if (!bundle.getBoolean("LocationSearch.Canceled") && location != null) {
                if (key == "connectionStartLocationSelection") {
                    // Waits until the fragment is resumed after the search closes. The chosen
                    // start is combined with the failed request's target and passed through
                    // applyLocations again, which restarts validation.
                    lifecycleScope.launchWhenResumed { applyLocations(location, params.targetLocation) }
                } else if (key == "connectionTargetLocationSelection") {
                    lifecycleScope.launchWhenResumed { applyLocations(params.startLocation, location) }
                }
            }
        }

        val cc = requireContext()
        if (isStart)
            openStartLocationSearch(cc, viewNavigation, params, false)
        else
            openTargetLocationSearch(cc, viewNavigation, params, false)
    }


    override fun onPermissionsResult(result: Map<String, Boolean>) {
        // Forwards the result only when a validation has been started. Otherwise connectionRequest
        // is null and nothing happens.
        connectionRequest?.onPermissionResult(result)
    }

    inner class ClickSearchListener : DialAdapter.DialActionListener {
        /**
         * Candidates without a location are ignored. Otherwise the current position becomes the
         * start and the candidate becomes the target.
         */
        override fun onTakeMeThereClicked(candidate: SmartLocationCandidate?) {
            candidate?.location?.let {
                applyLocations(LocationUtils.createCurrentPosition(requireContext()), it)
            }
        }

        override fun onEditClicked() {
        }
    }

    /**
     * Whenever the selection circle's bounds change, recomputes the avatar's default position
     * relative to the drag-and-drop layout and moves the avatar there.
     */
    class AvatarPositionListener(
        val selectionCircle: CircularLayout,
        val dragAndDropLayout: DragAndDropLayout,
    ) : OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Size or position changed
            if (left != oldLeft ||
                top != oldTop ||
                right != oldRight ||
                bottom != oldBottom
            ) {
                selectionCircle.centerView?.let {
                    // Uses the height of the deepest snap view inside the centre view when one is
                    // found, and otherwise the centre view's own height.
                    val finalHeight = findDeepestSnapView(it)?.height ?: it.height
                    val centerViewCoordinates = IntArray(2)
                    it.getLocationOnScreen(centerViewCoordinates)
                    val layoutCoordinates = IntArray(2)
                    dragAndDropLayout.getLocationOnScreen(layoutCoordinates)
                    // Centres the avatar horizontally on the centre view. For example, with the
                    // centre view at screen x 400, the layout at 0, an avatar 120 wide and a
                    // centre view 200 wide: 400 − (120 − 200)/2 = 440, so both are centred at 500.
                    val finalXPosition = centerViewCoordinates[0] - layoutCoordinates[0] -
                            (dragAndDropLayout.avatarView!!.width - it.width) / 2f
                    // Places the avatar's bottom edge at half the snap height below the centre
                    // view's top. For example, with centre top 300, layout top 100, an avatar 150
                    // high and finalHeight 80: 300 − 100 − 150 + 40 = 90, so the bottom lands at
                    // 240.
                    val finalYPosition =  (centerViewCoordinates[1] - layoutCoordinates[1] -
                            dragAndDropLayout.avatarView!!.height) + finalHeight / 2f
                    // Stores the new default position first so that the reset moves the avatar to
                    // it.
                    dragAndDropLayout.setAvatarDefaultPosition(finalXPosition, finalYPosition)
                    dragAndDropLayout.resetAvatarPosition()
                    dragAndDropLayout.resetAvatarPosition()
                }
            }
        }
    }

    companion object
}
