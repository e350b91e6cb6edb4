/*
 * Shows the results of a connection search with a summary header, an option description, optional
 * commuter-alarm controls (interval text, monitor flags, pause switch), group tabs and sort
 * controls. The arguments hold a serialized request and flags, which the lazy properties read
 * back. onViewCreated binds each view to LiveData of a ConnectionOverviewViewModel and a
 * PushEditViewModel scoped by identityHash(). It hands the arguments' request to the overview
 * model only when that model has none yet, so a recreated view keeps the model's current state.
 * User actions go back to the view models or open other screens through viewNavigation.
 */
package de.talnolor.ui.planner.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.TalnolorConfig
import de.talnolor.app.dataflow.identityHash
import de.talnolor.app.dataflow.scopedViewModelProvider
import de.talnolor.app.dataflow.scopedViewModelStore
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.Connection
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.app.ClientInfo
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.framework.BindingScreen
import de.talnolor.framework.MenuAction
import de.talnolor.framework.viewNavigation
import de.talnolor.notification.net.PushPauseManager
import de.talnolor.planner.overview.ConnectionOverviewViewModel
import de.talnolor.planner.overview.ConnectionOverviewViewModel.OverviewMessage
import de.talnolor.reviews.SmartReviewManager
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffLinks
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmController
import de.talnolor.trm.TrmLocationRequest
import de.talnolor.trm.TrmLocationType
import de.talnolor.trm.TrmScreen
import de.talnolor.ui.adapter.ConnectionGroupController
import de.talnolor.ui.notification.screen.PushIntervalScreen
import de.talnolor.ui.notification.screen.PushSettingsViews
import de.talnolor.ui.notification.viewmodel.PushEditViewModel
import de.talnolor.ui.planner.adapter.ConnectionOverviewAdapter
import de.talnolor.ui.screen.ShortcutEditorFragment
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.ConnectionSortDropdownLayout
import de.talnolor.ui.view.HorizontalDividerDecoration
import de.talnolor.ui.view.LoadingDialog
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ClientInfoUtils
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.PushUtils
import de.talnolor.utils.RecyclerViewDecorations
import de.talnolor.utils.Text
import de.talnolor.utils.UiUtils
import de.talnolor.utils.collapse
import de.talnolor.utils.concurrency.DialogResult
import de.talnolor.utils.concurrency.alert
import de.talnolor.utils.expand
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.observeNonNull
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setVisible
import de.talnolor.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import de.talnolor.utils.isRtl

class ConnectionOverviewScreen : BindingScreen() {

    companion object {

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            requestParams: ConnectionRequest,
            isOffline: Boolean = false,
            isHeaderHidden: Boolean = false,
            abo: IntervalPushAbo? = null,
            isPushButtonHidden: Boolean = false,
            areGroupsEnabled: Boolean = false
        ): ConnectionOverviewScreen {
            return newInstance(
                createArguments(
                    requestParams,
                    isOffline,
                    isHeaderHidden,
                    abo,
                    isPushButtonHidden,
                    areGroupsEnabled
                )
            )
        }

        /**
         * The keys here must match the ones read by the lazy properties and by onViewCreated
         * ("hide_header"). The request is stored as the string from serialize2 and is read back
         * with BaseRequest.parse. Only the abo's id is stored, and it is null when no abo is
         * given.
         */
        fun createArguments(
            requestParams: ConnectionRequest,
            isOffline: Boolean = false,
            isHeaderHidden: Boolean = false,
            abo: IntervalPushAbo? = null,
            isPushButtonHidden: Boolean = false,
            areGroupsEnabled: Boolean = false
        ): Bundle {
            return bundleOf(
                "request_params" to requestParams.serialize2(),
                "offline" to isOffline,
                "hide_header" to isHeaderHidden,
                "de.talnolor.arguments.overview.ABO_ID" to abo?.id,
                "de.talnolor.arguments.overview.HIDE_ABO_BUTTON" to isPushButtonHidden,
                "de.talnolor.planner.overview.enable_groups" to areGroupsEnabled
            )
        }

        /**
         * Lets callers that already built a bundle, for example with createArguments, create the
         * screen without rebuilding the arguments.
         */
        @JvmStatic
        fun newInstance(args: Bundle): ConnectionOverviewScreen {
            return ConnectionOverviewScreen().also {
                it.arguments = args
            }
        }
    }

    /**
     * This is set in onViewCreated. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Created on first access. That access needs an attached activity, because requireActivity
     * throws otherwise.
     */
    private val overviewModel: ConnectionOverviewViewModel by lazy {
        ConnectionOverviewViewModel.getInstance(requireActivity(), this)
    }

    /**
     * Parsed once per screen instance. It throws if there are no arguments, and the cast fails if
     * the parsed request is not a ConnectionRequest.
     */
    private val requestParams: ConnectionRequest by lazy {
        BaseRequest.parse(
            requireArguments().getString(
                "request_params"
            )
        ) as ConnectionRequest
    }

    private val isOffline: Boolean by lazy {
        requireArguments().getBoolean("offline", false)
    }

    /**
     * Null means a plain trip planner overview. A non-null id switches the tracking name, makes
     * the pause switch visible at first, loads the abo and hides the interval setup button.
     */
    private val aboId: String? by lazy {
        arguments?.getString("de.talnolor.arguments.overview.ABO_ID")
    }

    private val isAboButtonHidden: Boolean by lazy {
        arguments?.getBoolean("de.talnolor.arguments.overview.HIDE_ABO_BUTTON") ?: false
    }

    /**
     * The store is scoped by this screen and identityHash(). handleOverviewEvent asks
     * scopedViewModelProvider with the same pair of arguments for the PushEditViewModel it
     * prepares for PushIntervalScreen.
     */
    private val notificationViewModel: PushEditViewModel by createViewModelLazy(
        PushEditViewModel::class,
        { requireActivity().scopedViewModelStore(this, identityHash()) },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * The last request seen from paramsLive, and null until the first non-null emission. It is
     * preferred over requestParams by createTrmController, is passed to the shortcut editor and
     * decides whether the shortcut menu item is visible.
     */
    private var connectionRequest: ConnectionRequest? = null

    /**
     * Kept so that LiveData observers can later change the item's enabled state.
     */
    private var refreshMenuItem: MenuAction? = null
    private var shortcutMenuItem: MenuAction? = null

    @Suppress("DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val layoutView = inflater.inflate(
            R.layout.haf_screen_connection_overview, container, false
        )
        setTitle(R.string.haf_title_conn_overview)
        return layoutView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen is tracked again. The screen name
        // depends only on whether an abo id was given.
        Webbug.trackScreen(
            requireActivity(),
            if (aboId == null) "tripplanner-overview" else "commuteralarm-trip-overview"
        )

        // Reports the open or closed state of each known group on every resume. If groupFlags is
        // null, nothing is sent.
        overviewModel.groupFlags?.forEach { (group, expandedState) ->
            Webbug.trackEvent(
                "tripplanner-overview-subcluster-*",
                group,
                Webbug.Param("state", if (expandedState) "opened" else "closed")
            )
        }

        // Records a review trigger event each time the screen resumes.
        SmartReviewManager.getInstance(requireContext())
            .logTriggerEvent(2)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        val context: Context = requireContext()
        val lifecycleOwner = viewLifecycleOwner

        val isAboOverview = aboId != null
        // The adapter gets callbacks into this screen for item clicks and tariff links. It is also
        // passed to setupMenuActions, so the penalty editor action can toggle its footer.
        val adapter = ConnectionOverviewAdapter(
            context = context,
            model = overviewModel,
            lifecycleOwner = lifecycleOwner,
            isCommuteAlarm = isAboOverview,
            onItemClicked = ::onConnectionSelected,
            onTariffClicked = ::onTariffLinkClicked
        )
        setupMenuActions(adapter)

        // A missing "hide_header" key reads as false, which keeps the header visible.
        rootView.findViewById<View>(R.id.layout_connection_list_header)?.let {
            it.setVisible(!requireArguments().getBoolean("hide_header"))
        }

        val headerView = rootView.findViewById<ConnectionOverviewHeaderView>(
            R.id.connection_overview_summary_header
        )
        // Null requests are skipped. Each non-null request rebinds the option description and
        // updates connectionRequest and the shortcut menu visibility.
        overviewModel.paramsLive.observe(lifecycleOwner) { request ->
            request?.let { bindOptionsDescription(rootView, it) }
        }
        overviewModel.connections.observeNonNull(lifecycleOwner) { connections ->
            headerView.setData(connections)
        }

        // load the existing abo into the notification view model
        aboId?.let { aboId -> notificationViewModel.loadAboById(aboId) }

        // The view is hidden when the joined text of the active monitor flags is empty.
        rootView.findViewById<OptionDescriptionView>(R.id.flag_description)?.let { flagDescriptionView ->
            notificationViewModel.monitorFlagsLive.observe(lifecycleOwner) {
                val addInfo = PushSettingsViews.joinActiveFlags(
                    it,
                    notificationViewModel.getMonitorFlagGroups()
                )
                flagDescriptionView.isVisible = addInfo.isNotEmpty()
                flagDescriptionView.setDescriptionText(addInfo)
            }
        }

        // The interval text is shown only while editedAboLive holds an abo, and its text is
        // refreshed on each emission.
        rootView.findViewById<TextView>(R.id.text_intervall)?.let { addInfoView ->
            notificationViewModel.editedAboLive.observe(lifecycleOwner) { abo ->
                addInfoView.isVisible = abo != null
                if (abo != null) {
                    addInfoView.text = PushUtils.getAddInfo(requireContext(), abo)
                }
            }
        }

        // At first the switch is visible only on an abo screen. After that, pausedState decides:
        // null hides it, true shows it checked and false shows it unchecked.
        rootView.findViewById<SwitchMaterial>(R.id.switch_push_pause_today)?.let { switchView ->
            switchView.isVisible = aboId != null
            notificationViewModel.pausedState.observe(lifecycleOwner) { pauseStatus ->
                switchView.isVisible = pauseStatus != null
                switchView.isChecked = pauseStatus == true
            }
            // When the click listener runs, isChecked already holds the toggled value, so it is
            // passed on as the requested pause state.
            switchView.setOnClickListener {
                lifecycleScope.launch { updateIntervalAboPauseStatus(switchView.isChecked) }
            }
        }

        rootView.findViewById<Button>(R.id.button_push_interval_setup)?.let {
            // The visibility observer is attached only when the config enables the button, the
            // arguments do not hide it and no abo id is present. In every other case the layout's
            // own visibility stays as it is, while the click listener below is still set.
            if (TalnolorConfig.getInstance().isShowIntervalSetupButtonInOverview
                && !isAboButtonHidden
                && aboId == null
            ) {
                overviewModel.offerLive.observe(lifecycleOwner) { offerIntervalAbo ->
                    it.isVisible = offerIntervalAbo
                    it.isEnabled = offerIntervalAbo
                }
            }

            it.setOnClickListener {
                overviewModel.updateSubscription()
            }
        }

        // observeEvent hands each subscription message to handleOverviewEvent.
        overviewModel.subscriptionMessage.observeEvent(lifecycleOwner) { event ->
            handleOverviewEvent(event)
        }

        val groupIds = overviewModel.groupIds
        // Tabs are built only in TABBED_GROUPS mode and only with more than one group id. For
        // example, a single group gives no tab row.
        if (AppConfig.getInstance2().connectionGroupMode
            == MainConfig.ConnectionGroupMode.TABBED_GROUPS && groupIds.size > 1)
        {
            setupGroupTabs(groupIds, rootView)
        }

        val tagView = rootView.findViewById<TextView>(R.id.text_selected_connection_group)
        // Null selections are skipped. The cluster id is set as a temporary TRM parameter before
        // initTrm runs again, so the new TRM request includes it.
        overviewModel.groupSelectionLive.observe(lifecycleOwner) { connectionGroup ->
            connectionGroup?.let {
                adapter.setGroupSelection(connectionGroup)
                if (AppConfig.getInstance2().getBoolean("OVERVIEW_SHOW_SELECTED_GROUP_NAME", false)) {
                    tagView.setTextAndVisibility(it.tag)
                }
                TrmController.setTempParam("haf_con_cluster", it.mainId)
                initTrm()
            }
        }

        setupSortButtons(rootView)

        // The list may be absent from the layout, so later uses go through safe calls.
        val connectionList = rootView.findViewById<RecyclerView>(R.id.list_connection)?.also {
            it.adapter = adapter
        }

        bindVisibleOrGone(rootView.findViewById(R.id.progress_planner_loading), overviewModel.multiGroupLive)

        overviewModel.refreshEvent.observeEvent(lifecycleOwner) {
            // a toast lets the user know that an offline fallback is shown
            UiUtils.showToast(requireContext(), R.string.haf_offline_fallback_hint)
        }

        // The field keeps a reference to the layout. A pull goes through onRefreshLayout, so it
        // runs the same refresh path as the menu action.
        val refreshLayout = rootView.findViewById<BufferedSwipeRefreshLayout>(R.id.swipe_refresh).also {
            swipeRefreshLayout = it
            it.setOnRefreshListener { onRefreshLayout(it) }
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(it)
        }
        // When the value is true, the layout is enabled, shown as refreshing and the loading text
        // is announced. When it is false, pull-to-refresh stays enabled only if the config allows
        // it, and the loaded text is announced.
        overviewModel.groupSelectedLive.observe(lifecycleOwner) { multi ->
            refreshLayout.apply {
                isEnabled = multi || AppConfig.getInstance2().isPullToRefreshEnabled
                setRefreshingDelayed(multi)
                connectionList?.announceForAccessibility(
                    getString(
                        if (multi) R.string.haf_descr_conn_loading else R.string.haf_descr_conn_loaded
                    )
                )
            }
        }


        // Builds the TRM request once for the initial view. The group selection observer runs
        // initTrm again after each group change.
        initTrm()

        // The arguments' request is only used when the model has no parameters yet. After the view
        // is recreated, the model's current request is kept.
        if (overviewModel.paramsLive.value == null) {
            overviewModel.setRequestParams(requestParams, isOffline)
        }

        overviewModel.storeRequest()

        // isLoading == false also rules out a null value. Each false emission launches another
        // server-side client info evaluation.
        overviewModel.multiGroupLive.observe(lifecycleOwner) { isLoading ->
            if(isLoading == false) {
                lifecycleScope.launch {
                    ClientInfoUtils.evaluateServersideClientInfo(
                        requireActivity(),
                        ClientInfo.ClientInfoState.DENIED
                    )
                }
            }
        }
    }

    /**
     * For example, if paramsLive has already delivered a request, its targetLocation is used.
     * Before that, the request parsed from the arguments is used.
     */
    override fun createTrmController(): TrmLocationRequest {
        // prefer the latest request parameters over the ones from the arguments
        val request = (connectionRequest ?: requestParams)
        return TrmLocationRequest(
            TrmScreen.CONNECTION_OVERVIEW,
            TrmLocationType.DESTINATION,
            request.targetLocation
        )
    }

    /**
     * Menu actions are added once per created view. The refresh action exists only when the search
     * method is not OFFLINE and the refresh button is enabled in the config.
     */
    private fun setupMenuActions(adapter: ConnectionOverviewAdapter) {
        enableDefaultMenuActions()

        if (MainConfig.getInstance().searchMethod != MainConfig.SearchMethod.OFFLINE && MainConfig.getInstance().isButtonRefreshEnabled) {
            refreshMenuItem = addMenuAction(
                RefreshMenuAction(0) {
                    refreshConnections()
                }
            )
            // The refresh action is disabled while multiGroupLive reports loading, so a second
            // refresh cannot start from the menu during a load.
            overviewModel.multiGroupLive.observe(viewLifecycleOwner) { isLoading ->
                refreshMenuItem?.setEnabled(!isLoading)
            }
        }

        // The shortcut item is added only when home screen shortcuts are supported. Its visibility
        // is set right away, and bindOptionsDescription updates it again whenever a request
        // arrives.
        if (AppConfig.getInstance2().isHomeScreenShortcutSupported(context)) {
            shortcutMenuItem = addSimpleMenuAction(
                R.string.haf_shortcut_menu_item,
                15
            ) {
                onShortcutMenuClicked()
            }.apply { setShowAsActionIfRoom(false) }
            updatePushMenuVisibility()
        }

        // This action only toggles the adapter's footer and starts no request.
        if (AppConfig.getInstance2().getBoolean("PERL_PENALTY_EDITOR_ENABLED", false)) {
            addSimpleMenuAction(0, R.drawable.haf_ic_edit_push, 20) {
                onPenaltyEditorClicked(adapter)
            }
        }
    }

    private fun onShortcutMenuClicked() {
        // connectionRequest can still be null here if paramsLive has not emitted yet.
        viewNavigation.navigateTo(
            ShortcutEditorFragment.newInstance(connectionRequest),
            7
        )
    }

    private fun onPenaltyEditorClicked(adapter: ConnectionOverviewAdapter) {
        adapter.toggleFooter()
    }

    private fun onRefreshLayout(layout: BufferedSwipeRefreshLayout) {
        // Asks the layout to stop the refresh indicator with a 300 ms delay, then starts the same
        // refresh as the menu action.
        layout.setRefreshingDelayed(false, 300L)
        refreshConnections()
    }

    private fun onConnectionSelected(connection: Connection, connectionKey: String) {
        // The model must know the selection before navigating, because the details screen is built
        // only from this screen's argument bundle.
        overviewModel.selectConnection(connection, connectionKey)

        val screen = ConnectionDetailsScreen.ConnectionDetailsBuilder(requireArguments()).build()
        viewNavigation.navigateTo(screen, 7)
    }

    private fun onTariffLinkClicked(link: ExternalLink) {
        TariffLinks.openLink(
            requireActivity(),
            link,
            viewNavigation,
            "tripplanner-overview-tariffcontent-pressed"
        )
    }

    private fun refreshConnections() {
        // Both the menu action and the pull-to-refresh gesture land here, so every refresh is
        // tracked with the type "refresh".
        overviewModel.refreshConnections()
        val refreshType = "refresh"
        Webbug.trackEvent("tripplanner-request-triggered", Webbug.Param("type", refreshType))
    }

    /**
     * Only an AboMessage gets a cancel button. If the message is null, no dialog is shown and
     * alertResult is null, which is not NEGATIVE, so an AboMessage then goes straight on to the
     * interval screen.
     */
    private fun handleOverviewEvent(event: OverviewMessage) {
        lifecycleScope.launch {
            val alertResult = event.message?.let {
                alert(
                    context = requireContext(),
                    title = Text.FromResource(R.string.haf_pushdialog_set_commuter_alert),
                    message = it,
                    positiveButton = Text.FromResource(R.string.haf_ok),
                    negativeButton = (event as? OverviewMessage.AboMessage)?.let { Text.FromResource(R.string.haf_cancel) }
                )
            }
            if (event is OverviewMessage.AboMessage && alertResult != DialogResult.NEGATIVE) {
                // The abo is applied to the PushEditViewModel in this screen's identityHash()
                // scope. The same scope is passed to PushIntervalScreen, so that screen can find
                // the prepared abo.
                val scope = identityHash()
                requireActivity().scopedViewModelProvider(this@ConnectionOverviewScreen, scope)
                    .get(PushEditViewModel::class.java)
                    .applyAbo(event.abo, true)
                val nextScreen = PushIntervalScreen.newInstance(scope, null)
                viewNavigation.navigateTo(nextScreen, 7)
            }
        }
    }

    /**
     * Suspends on the main thread until the dialog is dismissed, which resumes the continuation.
     * If the waiting coroutine is cancelled instead, the dialog is dismissed from the cancellation
     * handler.
     */
    private suspend fun showProgressDialog(message: String) {
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { cont ->
                LoadingDialog(requireContext()).apply {
                    setMessage(message)
                    setOnDismissListener { cont.resume(Unit) }
                    // dismiss the dialog on the main thread once the waiting coroutine is cancelled
                    cont.invokeOnCancellation {
                        runBlocking(Dispatchers.Main.immediate) { dismiss() }
                    }
                    show()
                }
            }
        }
    }

    /**
     * The pause request and the progress dialog run side by side in one coroutineScope. The abo is
     * reloaded afterwards in every case, so the switch shows the state that was actually stored
     * and not just the state the user clicked.
     */
    private suspend fun updateIntervalAboPauseStatus(pauseSwitchStatus: Boolean) {
        val message = requireContext().getString(
            if (pauseSwitchStatus) {
                R.string.haf_push_ov_pausetoday
            } else {
                R.string.haf_push_ov_resumetoday
            }
        )
        coroutineScope {
            // A failed pause result shows its message as a toast. Any other result shows nothing
            // here.
            val toggleTask = async {
                notificationViewModel.pauseAboToday(pauseSwitchStatus)
                    .let { result ->
                        if (result is PushPauseManager.PauseResult.Failure) {
                            UiUtils.showToast(requireContext(), result.message.get(requireContext()))
                        }
                    }
            }
            val dialogTask = async {
                showProgressDialog(message)
            }
            // whichever finishes first (the pause request or the dismissed dialog) ends the wait
            select<Boolean> {
                toggleTask.onAwait { true }
                dialogTask.onAwait { false }
            }
            // coroutineScope still waits for the cancelled children to complete before reloadAbo
            // runs.
            coroutineContext.cancelChildren()
        }
        notificationViewModel.reloadAbo()
    }

    /**
     * Stores the request for later menu and TRM use. It then rebuilds the option description text
     * and visibility from one provider built for that request.
     */
    private fun bindOptionsDescription(
        rootView: View,
        request: ConnectionRequest
    ) {
        connectionRequest = request
        val optionsDescription = rootView.findViewById<OptionDescriptionView>(R.id.options_description)
        val provider = ConnectionOptionDescriptionProvider(requireContext(), request)
        optionsDescription.setDescriptionText(
            OptionDescriptionView.getDescriptionText(
                provider,
                optionsDescription.context.resources
            )
        )
        optionsDescription.visibility = OptionDescriptionView.getDescriptionVisibility(provider)

        updatePushMenuVisibility()
    }

    /**
     * The shortcut item is shown only when the request has no journey. Before any request is
     * stored, connectionRequest is null, the expression is true and the item stays visible.
     */
    private fun updatePushMenuVisibility() {
        shortcutMenuItem?.setVisible(connectionRequest?.journey == null)
    }

    /**
     * While the group list is open, every view referenced by the group is hidden from
     * accessibility together with its children. When the list closes, they go back to AUTO.
     */
    private fun updateCoveredViewsAccessibility(rootView: View, isVisible: Boolean) {
        rootView.findViewById<Group?>(R.id.group_covered_by_group_list)?.referencedIds?.forEach {
            rootView.findViewById<View?>(it)?.apply {
                importantForAccessibility = when (isVisible) {
                    true -> View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    false -> View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                }
            }
        }
    }

    /**
     * The controller drives both the grid of group tabs and the expandable group list. Its expand
     * listener updates the list, the dimmed background and accessibility together.
     */
    private fun setupGroupTabs(groupIds: List<String>, rootView: View) {
        val adapter = ConnectionGroupController(requireContext(), overviewModel, viewLifecycleOwner)
        groupIds.forEach {
            it?.let {
                adapter.updateSelection(it) }
            }

        val spanCount = adapter.columnCount

        val forceVertical = requireContext().resources.getBoolean(R.bool.haf_connection_group_icon_over_text)
        val forceDividers = requireContext().resources.getBoolean(R.bool.haf_connection_group_force_dividers)
        val dividerSize = requireContext().resources.getDimensionPixelSize(R.dimen.haf_divider_normal)
        // For example, with icons over text and no forced dividers, the tabs get no spacing. Every
        // other combination uses the normal divider size.
        val spacing = if (forceVertical && !forceDividers) 0
            else dividerSize

        rootView.findViewById<RecyclerView>(R.id.connection_group_toggle_layout)?.let {
            it.layoutManager = GridLayoutManager(it.context, adapter.columnCount)
            it.adapter = adapter.getExpandableAdapter()
            it.isVisible = true
            val isRtl = requireContext().isRtl()
            it.addItemDecoration(
                RecyclerViewDecorations.GridSpacesItemDecoration(spanCount, spacing, dividerSize, isRtl)
            )
        }

        // A tap on the background outside the expanded list collapses it through the controller.
        val blackBackground = rootView.findViewById<View?>(R.id.opts_blackbg)?.apply {
            setOnClickListener { clickedView ->
                onGroupToggleClicked(adapter, clickedView)
            }
        }

        rootView.findViewById<RecyclerView>(R.id.connection_group_list_layout)?.let {
            it.addItemDecoration(HorizontalDividerDecoration(it.context, R.drawable.haf_divider))
            it.adapter = adapter.getListAdapter()
            adapter.setExpandListener { expanded ->
                onGroupVisibilityChanged(it, blackBackground, rootView, expanded)
            }
        }
    }

    /**
     * Only the controller is needed; the clicked view is not used.
     */
    private fun onGroupToggleClicked(adapter: ConnectionGroupController, ignored: View) {
        adapter.collapse()
    }

    private fun onGroupVisibilityChanged(
        listView: RecyclerView,
        blackBackground: View?,
        rootView: View,
        isExpanded: Boolean
    ) {
        // The list and the background are shown or hidden before the expand or collapse call, and
        // covered views are hidden from accessibility while the list is open.
        listView.setVisible(isExpanded)
        blackBackground.setVisible(isExpanded)
        updateCoveredViewsAccessibility(rootView, isExpanded)

        if (isExpanded) {
            listView.expand(true)
        } else {
            listView.collapse(true)
        }
    }

    private fun setupSortButtons(rootView: View) {
        // Sort controls appear only when the config enables them and there is more than one sort
        // mode. Otherwise the stub is left alone.
        if (AppConfig.getInstance2().getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false) && overviewModel.sortModes.size > 1) {
            val sortModeStub = rootView.findViewById<ViewStub>(R.id.stub_sort_options_layout).apply {
                isVisible = false
            }

            // Buttons are used in BUTTONS mode when the number of sort modes is at most the
            // configured maximum, which defaults to 3. Any other case uses the dropdown, so 4
            // modes with the default maximum get the dropdown.
            if (MainConfig.getInstance().overviewSortLayoutMode == MainConfig.OverviewSortLayoutMode.BUTTONS &&
                    overviewModel.sortModes.size <= AppConfig.getInstance2().getInt("OVERVIEW_SORT_MAX_BUTTONS_COUNT", 3)) {
                sortModeStub.layoutResource = R.layout.haf_connection_sort_buttons_layout
                // The stub is inflated only once, with the chosen layout, and the inflated view is
                // bound to the model for the view's lifecycle.
                val layoutView = sortModeStub.inflate() as ConnectionSortButtonsLayout
                layoutView.setViewModel(overviewModel, viewLifecycleOwner)
            } else {
                sortModeStub.layoutResource = R.layout.haf_connection_sort_dropdown_layout
                val layoutView = sortModeStub.inflate() as ConnectionSortDropdownLayout
                layoutView.setViewModel(overviewModel, viewLifecycleOwner)
            }
        }
    }
}
