/*
 * Shows a list of tariffs for one of four sources: a connection, a location, a tariff info box or
 * tariff search parameters, chosen from the fragment arguments. onAttach reads the arguments and
 * builds a matching trio of loader, header stub and view model, so it must run before
 * onCreateView, which uses all three. The loader's result LiveData delivers filter information
 * that is turned into filter rows and a freshly built list adapter. The view model's LiveData
 * fields drive the progress bar, the list visibility, the swipe refresh, the refresh menu action,
 * error toasts and the tariff variant spinner. The nested Builder writes the Bundle keys that
 * onAttach reads.
 */
package de.talnolor.tariff

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.ConfigAccessor
import de.talnolor.app.MainConfig
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.Connection
import de.talnolor.data.Location
import de.talnolor.data.TariffVariant
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.tariff.TalnolorTariffRequestParams
import de.talnolor.framework.BindingScreen
import de.talnolor.framework.viewNavigation
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.tariff.ui.TariffFilterViews
import de.talnolor.tracking.Webbug
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.ui.listener.MessageItemClickListener
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ExpandableHeaderView
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.UiUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.putLocation
import java.util.Locale
import de.talnolor.utils.setVisible

/**
 * Implements TariffFilterListener because the filter rows built in setTariffSelection receive this
 * fragment and report a user's filter choice through onFilterChanged.
 */
class TariffListFragment : BindingScreen(), TariffFilterListener {
    /**
     * Assigned in onAttach by the argument branch that matches, together with tariffLoader and
     * headerAdapter; any use before onAttach throws.
     */
    private lateinit var tariffScreenViewModel: TariffViewModel

    private lateinit var tariffLoader: TariffLoader

    private lateinit var headerAdapter: ViewStubInflater

    private lateinit var refreshMenuAction: RefreshMenuAction

    private var filterHeader: ExpandableHeaderView? = null

    private var filterContainer: ViewGroup? = null

    private var progressBar: ProgressBar? = null

    private var resultsList: RecyclerView? = null

    private var tariffAdapter: TariffAdapter? = null

    private var upperMessageList: CustomListView? = null

    /**
     * Latest filter info delivered by the loader; it stays null until the first result arrives, so
     * every use goes through safe calls.
     */
    private var tariffSelection: TariffFilterInfo? = null

    private var swipeRefresh: SwipeRefreshLayout? = null

    private var variantSelectionLayout: LinearLayout? = null

    private var variantSpinner: Spinner? = null

    /**
     * Read once when the fragment is constructed; onCreateView uses it to pick between the simple
     * and the default tariff theme.
     */
    private val simpleMode = MainConfig.getInstance().tariffLayoutMode == MainConfig.TariffLayoutMode.SIMPLE

    // Only enabled when the screen is shown modally; back then closes the whole activity
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    /**
     * Runs at construction, so title and default menu actions are set before the fragment is
     * attached.
     */
    init {
        setTitle(R.string.haf_nav_title_tariff)
        enableDefaultMenuActions()
    }

    /**
     * Filter rows are rebuilt only when the view model already holds a tariff list, and the filter
     * header is hidden when no row was added. The adapters are rebuilt in every case so the new
     * filter state reaches the list.
     */
    private fun setTariffSelection(filterInfo: TariffFilterInfo) {
        tariffSelection = filterInfo
        val tariffList = tariffScreenViewModel.state.value
        if (tariffList != null) {
            val hasFilters = TariffFilterViews(
                tariffList.tariffGroups,
                filterInfo.config,
                filterInfo.tariffFilterState,
                this
            ).addFilterRows(filterContainer)
            filterHeader.setVisible(hasFilters)
        }
        rebuildAdapters()
    }

    private fun setVariantOptions(list: List<TariffVariant>) {
        // The variant without a tariff context is the default selection. For contexts [A, null, B]
        // it selects index 1. The only caller passes lists that contain such a variant, so the
        // index is never -1 there.
        val defaultIdx = list.indexOfFirst { it.tariffContext == null }

        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, list)

        variantSpinner?.adapter = adapter
        variantSpinner?.setSelection(defaultIdx)
    }

    /**
     * The query is always handed to the adapter, but a toast appears only when the list has
     * entries and the text is non-empty.
     */
    private fun showMessage(query: String?) {
        tariffAdapter?.query = query
        if (tariffAdapter?.hasEntries() == true && !query.isNullOrEmpty()) {
            UiUtils.showToast(requireContext(), query)
        }
    }

    /**
     * A null value counts as disabled. The action is created on first use only and then reused, so
     * removeMenuAction gets the same instance that was added; the isInitialized check is needed
     * because the lateinit field may still be unset.
     */
    private fun updateRefreshAction(enabled: Boolean?) {
        val actionInitialized = this::refreshMenuAction.isInitialized
        if (enabled == true) {
            if (!actionInitialized) {
                refreshMenuAction = RefreshMenuAction(0) {
                    tariffScreenViewModel.refresh()
                }
            }
            addMenuAction(refreshMenuAction)
        } else if (actionInitialized) {
            removeMenuAction(refreshMenuAction)
        }
    }

    /**
     * Builds new adapters for the upper message list and the results list from the current view
     * model state on every call, instead of updating the existing ones.
     */
    private fun rebuildAdapters() {
        val context: Context? = getContext()
        val tariffList = tariffScreenViewModel.state.value as TariffList?
        val messages = MessageMapping.getInstance(context)
        upperMessageList?.apply {
            adapter = LocationListAdapter(
                context,
                messages.getContainer("TariffDetailsHeader"),
                tariffList
            )
            setOnItemClickListener(MessageItemClickListener(context))
            // The message list is hidden when the header container yields no entries.
            isVisible = adapter.count > 0
        }

        // The filter state is passed only when the selection reports a valid filter; a missing
        // selection or an invalid filter both give null.
        val filterState = tariffSelection.takeIf { it?.hasValidFilter == true }?.tariffFilterState
        val linkHandler = ExternalLinkHandler(requireActivity(), viewNavigation)
        tariffAdapter = TariffAdapter(
            context,
            tariffList,
            true,
            filterState,
            linkHandler,
            MainConfig.getInstance().tariffScreenListMode
        ).also {
            resultsList?.adapter = it
        }
    }

    /**
     * The filter state is changed in place and the existing adapter regroups its items, so no new
     * adapter is built as it is in rebuildAdapters. The category is lowercased with the default
     * locale before tracking.
     */
    override fun onFilterChanged(filter: TariffFilter, filterIndex: Int) {
        tariffSelection?.tariffFilterState?.select(filter, filterIndex)
        Webbug.trackEvent(
            "tarifffilter-selected",
            Webbug.Param("type", filter.category.lowercase(Locale.getDefault()))
        )
        tariffAdapter?.rebuildItems()
    }

    /**
     * The argument branches are tried in a fixed order and the first non-null source wins: a
     * connection beats a location, a location beats an info box, and an info box beats search
     * parameters. Bundles with none of them throw IllegalArgumentException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (arguments != null) {
            val connectionJson = arguments?.getString(EXTRA_CONNECTION)
            val location = arguments?.getLocation(EXTRA_LOCATION)
            // The info box can arrive as an object payload or as JSON from a bundle; the JSON form
            // is decoded with the shared serializer, and a missing JSON string yields no info box.
            val infoBox: TariffInfoBoxDefinition? = arguments?.getParcelable<JsonParcel>(EXTRA_TRF_INFO_BOX)?.let {
                when (val content = it.content) {
                    is JsonParcel.Payload.FromGsonable -> content.data as TariffInfoBoxDefinition
                    is JsonParcel.Payload.FromSerializableX<*> -> content.data as TariffInfoBoxDefinition
                    is JsonParcel.Payload.FromBundle -> content.json?.let {
                        TalnolorJson.json.decodeFromString(
                            TariffInfoBoxDefinition.serializer(),
                            it
                        )
                    }
                }
            }
            val tariffSearchRequestParams =
                arguments?.getParcelable<TalnolorTariffRequestParams>(EXTRA_TRF_SEARCH_PARAMS)
            // A missing modal flag reads as false, so back handling stays with the default
            // dispatcher.
            val isModal: Boolean = arguments?.getBoolean(EXTRA_MODAL) == true
            backPressedCallback.isEnabled = isModal
            when {
                connectionJson != null -> {
                    // Request parameters are read only in the connection branch and are passed to
                    // the header stub.
                    val connectionRequest = BaseRequest.parse(arguments?.getString(EXTRA_REQ_PARAMS)) as ConnectionRequest?
                    val connection = TalnolorJson.connectionFromJson(connectionJson)

                    tariffLoader = ConnectionTariffLoader(this, requireContext(), connection)
                    headerAdapter = ConnectionHeaderStub(connection, connectionRequest)
                    tariffScreenViewModel = TariffListItemPresenter(tariffLoader)
                }

                location != null -> {
                    // A location passed here must carry a tariff; a null tariff throws a
                    // NullPointerException.
                    tariffLoader = TariffLoaderImpl(requireContext(), this, location.tariff!!)

                    headerAdapter = LocationTariffHeader(requireContext(), location)
                    tariffScreenViewModel = LazyTariffListAdapter(tariffLoader)
                }

                infoBox != null -> {
                    val infoBoxGroupDefinition: TariffInfoBoxGroupDefinition? =
                        arguments?.getParcelable<JsonParcel>(EXTRA_TRF_INFO_BOX_GRP_DEF)?.let {
                            when (val content = it.content) {
                                is JsonParcel.Payload.FromGsonable -> content.data as TariffInfoBoxGroupDefinition
                                is JsonParcel.Payload.FromSerializableX<*> -> content.data as TariffInfoBoxGroupDefinition
                                is JsonParcel.Payload.FromBundle -> content.json?.let {
                                    TalnolorJson.json.decodeFromString(
                                        TariffInfoBoxGroupDefinition.serializer(),
                                        it
                                    )
                                }
                            }
                        }
                    // The group definition is used only when the TARIFFSCREEN_SWIPABLE_BOXES
                    // config flag is set, which defaults to false.
                    val groupDefinition = if (ConfigAccessor.getInstance().getBoolean("TARIFFSCREEN_SWIPABLE_BOXES", false)) {
                        infoBoxGroupDefinition
                    } else {
                        null
                    }
                    val holder = TariffHeaderViewHolder(infoBox, groupDefinition)
                    // Loader and view model both take the holder's info box, so header and list
                    // work from the same definition.
                    tariffLoader = TariffHeaderViewModel(requireContext(), this, holder.infoBox)

                    tariffScreenViewModel = TariffInfoBoxItem(tariffLoader, holder.infoBox)
                    headerAdapter = holder
                }

                tariffSearchRequestParams != null -> {
                    // The search branch is the only one without a visible header.
                    headerAdapter = TariffHeaderHider()
                    tariffLoader = TarifSearchRequestLoader(requireActivity(), this, viewNavigation, tariffSearchRequestParams, isModal)
                    tariffScreenViewModel = ConfiguredTariffListAdapter(tariffLoader)
                }

                else -> throw IllegalArgumentException("Insufficient screen parameters provided")
            }
        }
        // Registering with the fragment as lifecycle owner removes the callback automatically when
        // the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // Observed with the fragment lifecycle rather than the view lifecycle, so results keep
        // arriving when the view is recreated.
        tariffLoader.result.observe(this) { onTariffSelectionChanged(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The theme must be applied before inflation so the layout resolves the tariff style
        // attributes.
        val styleResId = if (simpleMode) R.style.HaConTheme_SimpleTariff else R.style.HaConTheme_DefaultTariff
        requireContext().theme.applyStyle(styleResId, true)

        val result = inflater.inflate(R.layout.haf_screen_tariff_list, container, false) as ViewGroup
        resultsList = result.findViewById(R.id.list_tariff_view)
        progressBar = result.findViewById(R.id.progress_load_tariffs)
        filterContainer = result.findViewById(R.id.container_tariff_filters)
        upperMessageList = result.findViewById(R.id.rt_upper_message_list)
        swipeRefresh = result.findViewById(R.id.swipe_refresh)
        variantSelectionLayout = result.findViewById(R.id.tariff_variant_selection)
        variantSpinner = result.findViewById(R.id.spinner_selected_tariff_variant)
        // The header reports expand and collapse both to the results list and to tracking.
        filterHeader = result.findViewById<ExpandableHeaderView?>(R.id.header_tariff_filters)?.apply {
            addStateCallback(ExpandableHeaderView.RecyclerViewStateCallback(resultsList))
            addStateCallback(ExpandListener())
        }

        // Each source inflates its own header into the shared container.
        headerAdapter.inflate(result.findViewById(R.id.header_container))

        // Observers use viewLifecycleOwner so they are dropped when the view is destroyed and
        // added again on the next onCreateView.
        tariffScreenViewModel.state.observe(viewLifecycleOwner) { onListReload() }
        bindVisibleOrGone(progressBar, tariffScreenViewModel.showIdle)
        bindVisibleOrGone(resultsList, tariffScreenViewModel.hasResult)
        bindVisibleOrGone(variantSelectionLayout, tariffScreenViewModel.hasTariffs)
        bindEnabled(swipeRefresh, tariffScreenViewModel.busy)
        tariffScreenViewModel.showActive.observe(viewLifecycleOwner) { swipeRefresh?.isRefreshing = it }
        swipeRefresh?.setOnRefreshListener { onSwipeRefresh() }
        variantSpinner?.onItemSelectedListener = VariantSelectionListener(tariffScreenViewModel)

        // Called after the state bindings are registered, so the loading states it produces reach
        // the views.
        tariffLoader.update()

        tariffScreenViewModel.pending.observe(viewLifecycleOwner) {
            updateRefreshAction(it)
        }

        tariffScreenViewModel.errorMessage.observe(viewLifecycleOwner) {
            showMessage(it)
        }

        tariffScreenViewModel.tariffs.observe(viewLifecycleOwner) {
            // The spinner adapter is replaced only when the list has a variant without a tariff
            // context; other lists leave the previous options in place.
            val hasFallback = it?.any { it.tariffContext == null } == true
            if (hasFallback && it != null) setVariantOptions(it)
        }

        bindVisibleOrGone(variantSpinner, tariffScreenViewModel.unresolved)
        bindVisibleOrGone(result.findViewById(R.id.text_variant_selection_error), tariffScreenViewModel.resolved)

        return result
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "tariff-overview")
    }

    private fun onTariffSelectionChanged(tariffSelection: TariffFilterInfo) = setTariffSelection(tariffSelection)

    private fun onListReload() = rebuildAdapters()

    private fun onSwipeRefresh() {
        tariffScreenViewModel.refresh()
    }

    /**
     * The spinner position is forwarded unchanged, which relies on the spinner list having the
     * same order as the view model's tariff list.
     */
    class VariantSelectionListener(private val tariffScreenViewModel: TariffViewModel) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            tariffScreenViewModel.selectTariff(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
    }

    /**
     * Both directions are tracked under the same event name and differ only in the state
     * parameter.
     */
    class ExpandListener : ExpandableHeaderView.HeaderStateCallback {
        override fun onExpand() = Webbug.trackEvent("tarifffilter-expand-pressed",
            Webbug.Param("state", "expanded"))

        override fun onCollapse() = Webbug.trackEvent("tarifffilter-expand-pressed",
            Webbug.Param("state", "collapsed"))
    }

    companion object {
        /**
         * The Bundle keys shared by Builder and onAttach must match exactly, or onAttach finds no
         * source and throws.
         */
        private const val EXTRA_CONNECTION = "de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION"

        private const val EXTRA_REQ_PARAMS = "de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS"

        private const val EXTRA_LOCATION = "de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION"

        private const val EXTRA_TRF_INFO_BOX = "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX"

        private const val EXTRA_TRF_INFO_BOX_GRP_DEF = "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX_GRP_DEF"

        private const val EXTRA_TRF_SEARCH_PARAMS = "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_SEARCH_PARAMS"

        private const val EXTRA_MODAL = "de.talnolor.tariff.TariffListScreen.EXTRA_MODAL"

        /**
         * Callers set one source; if several are set, onAttach applies the precedence order
         * described there. The group definition is read only alongside an info box, and the
         * request parameters only alongside a connection.
         */
        class Builder {
            private val arguments: Bundle = Bundle()

            fun setConnection(connection: Connection): Builder {
                arguments.putString(EXTRA_CONNECTION, TalnolorJson.connectionToJson(connection))
                return this
            }
            fun setRequestParams(requestParams: ConnectionRequest?): Builder {
                arguments.putString(EXTRA_REQ_PARAMS, requestParams?.serialize2())
                return this
            }

            fun setLocation(location: Location): Builder {
                arguments.putLocation(EXTRA_LOCATION, location)
                return this
            }

            fun setTariffInfoBox(tariffInfoBox: TariffInfoBoxDefinition): Builder {
                // The info box is wrapped as a serializable payload, which onAttach unpacks by
                // direct cast.
                arguments.putParcelable(EXTRA_TRF_INFO_BOX, JsonParcel(JsonParcel.Payload.FromSerializableX(tariffInfoBox, TariffInfoBoxDefinition.serializer())))
                return this
            }

            fun setTariffInfoBoxGroupDefinition(tariffInfoBoxGroupDefinition: TariffInfoBoxGroupDefinition): Builder {
                arguments.putParcelable(EXTRA_TRF_INFO_BOX_GRP_DEF, JsonParcel(JsonParcel.Payload.FromSerializableX(tariffInfoBoxGroupDefinition, TariffInfoBoxGroupDefinition.serializer())))
                return this
            }

            fun setTariffSearchRequestParams(tariffSearchRequestParams: TalnolorTariffRequestParams): Builder {
                arguments.putParcelable(EXTRA_TRF_SEARCH_PARAMS, tariffSearchRequestParams)
                return this
            }

            fun setModal(modal: Boolean): Builder {
                arguments.putBoolean(EXTRA_MODAL, modal)
                return this
            }

            /**
             * The arguments Bundle is attached to the new fragment before it is returned, so
             * onAttach can read it.
             */
            fun build(): TariffListFragment = TariffListFragment().also { it.arguments = this.arguments}
        }
    }
}
