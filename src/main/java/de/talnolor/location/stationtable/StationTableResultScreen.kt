/*
 * Shows the departure or arrival list for one location. onCreate asks the shared view model to
 * load a station table once, and the view model's list data then delivers a StationTableFacade
 * whose live data drives the adapter, the refresh spinner, the offline and error hints and toast
 * hints. The flags loading and onlineRefreshPending are shared by the load-state observer, the
 * pull-to-refresh handler and a coroutine that onResume starts and onPause cancels, which repeats
 * online-only searches at a configured interval. The adapter is created in onCreateView before
 * observeViewModel and the facade observer run, because both call into it.
 */
package de.talnolor.location.stationtable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.ViewModelFactories
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.data.LoadState
import de.talnolor.data.StopEntry
import de.talnolor.data.DateTimeValue
import de.talnolor.data.app.ClientInfo
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.framework.BindingScreen
import de.talnolor.framework.viewNavigation
import de.talnolor.location.stationtable.entries.DateTextFormatter
import de.talnolor.location.stationtable.entries.EntriesResult
import de.talnolor.tracking.Webbug
import de.talnolor.ui.listener.LinkMovementFactory
import de.talnolor.utils.ClientInfoUtils
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.livedata.bindVisibleOrGone
import de.talnolor.utils.livedata.bindVisibleOrGoneOnNull
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class StationTableResultScreen : BindingScreen() {
    private var emptyView: TextView? = null // shown when no entries were found

    private var stationListView: RecyclerView? =
        null // shows entries using the StationTableAdapter
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var offlineTextView: TextView? = null // hint that the results are offline
    private var connectionDateView: TextView? = null

    private lateinit var adapter: StationTableAdapter

    private val timeFormatter: DateTextFormatter by lazy {
        DateTextFormatter.create(requireContext())
    }
    /**
     * Read lazily from the arguments, so they must be set (for example by newInstance) before the
     * first access, or requireArguments throws.
     */
    private val departure: Boolean by lazy {
        requireArguments().getBoolean(ARG_IS_DEPARTURE)
    }

    /**
     * Mirrors whether the facade's load state is LOADING; the auto-refresh loop and refreshClicked
     * use it to avoid starting a second search.
     */
    private var loading = false
    /**
     * True while an automatic refresh started by keepRefreshingOnline is running; it hides the
     * spinner for that load.
     */
    private var onlineRefreshPending = false
    /**
     * Epoch millis of the last finished load; it is 0 until the first load ends.
     */
    private var lastRefreshTime: Long = 0
    private var countdownEnabled = false
    private var groupedEnabled = false
    /**
     * Last display type sent to tracking, so the same type is not sent twice in a row.
     */
    private var lastTrackedState: String? = null

    private var stationTable: StationTableFacade? = null

    private var scrollToTopPending =
        false // scroll to top after finish loading more entries from next search subset

    /**
     * Assigned in onResume; onPause cancels it and relies on onResume having run first.
     */
    private lateinit var onlineRefreshJob: Job

    lateinit var viewModel: LocationDetailsViewModel

    /**
     * Runs each time the view model's list data emits a facade. It wires the facade's live data to
     * the views and starts a search only when no results exist yet.
     */
    private fun applyStationTableFacade(stationTable: StationTableFacade) {
        this.stationTable = stationTable

        trackScreen(stationTable.requestParams)

        setTitle(stationTable.title)

        stationTable.loadStateLive.observe(viewLifecycleOwner) { state: LoadState ->
            loading = state == LoadState.LOADING

            // Any state other than LOADING counts as finished. The auto-refresh interval is
            // measured from this moment, and a pending automatic refresh is over.
            if (!loading) {
                lastRefreshTime = DateTimeUtils.getCurrentTimeMillis()
                onlineRefreshPending = false

                context?.let {
                    lifecycleScope.launch {
                        ClientInfoUtils.evaluateServersideClientInfo(
                            it,
                            ClientInfo.ClientInfoState.DENIED,
                        )
                    }
                }
            }

            // Runs after every state change, so the spinner follows both loading and
            // onlineRefreshPending.
            updateRefreshIndicator()
        }

        stationTable.subsetLive.observe(viewLifecycleOwner) { result: EntriesResult? ->
            connectionDateView?.run {
                // A request without a date falls back to a default DateTimeValue for the date
                // label.
                val dateTime = stationTable.requestParams.date ?: DateTimeValue()

                text = timeFormatter.getDateText(dateTime)
                contentDescription = timeFormatter.getDescription(dateTime)
            }

            // A null result or a null stop list counts as zero entries.
            val entryCount = result?.stopList?.size() ?: 0
            val hasEntries = entryCount > 0

            // Scrolls back to the top only after a "more entries" request, only when the new
            // subset has entries and only when the list is not already at the top. The scroll runs
            // in the adapter's callback once the data is applied. Both branches clear the flag, so
            // a result without entries drops the pending scroll.
            if (scrollToTopPending &&
                hasEntries &&
                (stationListView?.computeVerticalScrollOffset() ?: 0) > 0
            ) {
                adapter.setStationTableWithCallback(result, Runnable { scrollToTopDelayed() })
                scrollToTopPending = false
            } else {
                adapter.setStationTable(result)
                scrollToTopPending = false
            }
        }

        offlineTextView?.let {
            it.bindText(viewLifecycleOwner, stationTable.offlineHintLive)
            it.bindVisibleOrGoneOnNull(viewLifecycleOwner, stationTable.offlineHintLive)
        }

        emptyView?.let {
            it.bindText(viewLifecycleOwner, stationTable.errorTextLive)
            it.bindVisibleOrGoneOnNull(viewLifecycleOwner, stationTable.errorTextLive)
        }

        stationTable.fallbackHintLive.observeEvent(viewLifecycleOwner) { hintText ->
            UiUtils.showToast(
                context,
                hintText,
            )
        }

        // The adapter gets the same load state, so it can show its own loading row.
        adapter.observeState(stationTable.loadStateLive)

        // On a recreated view the facade may already hold a subset; the old results are shown and
        // no new search starts.
        if (stationTable.subsetLive.value == null) {
            stationTable.startSearch()
        }
    }

    private fun observeViewModel() {
        // A null value counts as false for both countdown and grouping.
        viewModel.countdownLiveData.observe(viewLifecycleOwner) { enabled: Boolean? ->
            countdownEnabled = enabled ?: false
            adapter.setExpanded(countdownEnabled)
            trackDisplayedState()
        }
        viewModel.groupLiveData.observe(viewLifecycleOwner) { grouped: Boolean? ->
            groupedEnabled = grouped ?: false
            // When grouping changes, the adapter is given a callback that smoothly scrolls to the
            // first row.
            adapter.setGrouped(
                groupedEnabled,
                Runnable { stationListView?.smoothScrollToPosition(0) },
            )
            trackDisplayedState()
        }
        connectionDateView.bindVisibleOrGone(viewLifecycleOwner, viewModel.groupLiveData)
    }

    fun getStationTable(): StationTableFacade? = stationTable

    /**
     * Runs on the main dispatcher, so it reads and writes the same flags as the observers without
     * racing them. An interval of zero or less turns auto-refresh off. Example: with a 120000 ms
     * interval and the last load at time T, it waits 60 s and then until T+120000, then searches
     * online-only if no load is running.
     */
    private suspend fun keepRefreshingOnline() {
        withContext(Dispatchers.Main) {
            if (autoRefreshIntervalMillis <= 0) {
                return@withContext
            }

            delay(60 * 1000) // wait at least one minute before the first automatic refresh
            delay(lastRefreshTime + autoRefreshIntervalMillis - DateTimeUtils.getCurrentTimeMillis())

            while (true) {
                // refresh if the interval has passed and no search is running
                if (lastRefreshTime + autoRefreshIntervalMillis <=
                    DateTimeUtils.getCurrentTimeMillis() &&
                    !loading
                ) {
                    // Set before the search starts, so the load-state observer keeps the spinner
                    // hidden for this background refresh.
                    onlineRefreshPending = true
                    getStationTable()?.startSearch(TalnolorDataTypes.SearchMode.ONLINE_ONLY)
                }

                // wait until the next refresh is due
                delay(lastRefreshTime + autoRefreshIntervalMillis - DateTimeUtils.getCurrentTimeMillis())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is shared with the activity, so loaded data outlives this screen's view.
        viewModel = LocationDetailsViewModel.obtain(requireActivity(), this)

        // Loads only when no list data exists for this direction. A stored request time of -1 or 0
        // means no date, and the request then has a null date.
        if (viewModel.getListData(departure).value == null) {
            val request = StationTableRequest(viewModel.requestParams)
            val requestTime = requireArguments().getLong(ARG_REQUEST_TIME, -1)
            val requestDate = if (requestTime > 0) DateTimeValue(requestTime) else null
            request.setDate(requestDate)
            request.setDeparture(departure)
            viewModel.loadJourneys(request)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.haf_screen_stationtable_result, container, false) as ViewGroup

        emptyView = view.findViewById(R.id.list_empty)
        emptyView?.movementMethod = LinkMovementFactory.getInstance()

        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_stations)?.apply {
            // Pull-to-refresh needs both the config switch and a search method that is not
            // offline-only.
            isEnabled = MainConfig.getInstance().isPullToRefreshEnabled && onlineAllowed
            setOnRefreshListener { refreshClicked() }
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(this)
        }

        offlineTextView = view.findViewById(R.id.text_offline)
        connectionDateView = view.findViewById(R.id.text_connection_date)

        view.findViewById<TextView>(R.id.button_search_offline)?.run {
            setOnClickListener {
                stationTable?.startSearch(TalnolorDataTypes.SearchMode.OFFLINE_ONLY)
            }
            // The offline search button's visibility is bound to the view model's loading state.
            this.bindVisibleOrGone(viewLifecycleOwner, viewModel.loadingLiveData)
        }

        // The adapter calls back to load further entries and to open an entry's journey.
        adapter = StationTableAdapter(
            requireContext(),
            viewLifecycleOwner,
            departure,
            { requestMoreEntries() },
            { navigateToTarget(it) },
        )

        stationListView = view.findViewById<RecyclerView>(R.id.list_station).apply {
            adapter = this@StationTableResultScreen.adapter
        }

        observeViewModel()

        // Observed last, after the adapter and the view-model observers exist, because
        // applyStationTableFacade uses both.
        viewModel.getListData(departure).observe(
            viewLifecycleOwner,
            ::applyStationTableFacade,
        )

        return view
    }

    override fun onPause() {
        super.onPause()
        onlineRefreshJob.cancel()
    }

    override fun onResume() {
        super.onResume()
        // A new refresh job starts on each resume. Clearing lastTrackedState makes the current
        // display type tracked again on every resume.
        onlineRefreshJob = lifecycleScope.launch { keepRefreshingOnline() }
        lastTrackedState = null
        trackDisplayedState()
    }

    private fun navigateToTarget(stopEntry: StopEntry) {
        // Entries whose journey has no stops ignore the click.
        if (stopEntry.journey.isStopsAvailable) {
            ViewModelFactories.createModule(viewNavigation).showJourney(
                stopEntry.journey,
                stopEntry.stop,
            )
        }
    }

    fun requestMoreEntries() {
        Webbug.trackEvent("stationboard-overview-more-pressed")
        stationTable?.scrollDown()
        // The subset observer reads and clears this flag when the next subset arrives.
        scrollToTopPending = true
    }

    @Synchronized
    fun refreshClicked() {
        Webbug.trackEvent("stationboard-request-triggered", Webbug.Param("type", "refresh"))
        // While an automatic refresh is running, a pull does not start another search. Clearing
        // the flag only makes the spinner show for the load already in progress. With no load
        // running, it starts an online-preferred search.
        if (onlineRefreshPending) {
            onlineRefreshPending = false // pending automatic refresh => use this one instead
            updateRefreshIndicator()
        } else if (!loading) {
            stationTable?.searchOnlinePreferred()
        }
    }

    private fun scrollToTopDelayed() {
        // Posting delays the scroll until the RecyclerView has handled the layout for the new
        // data.
        stationListView?.post { scrollToTop() }
    }

    private fun scrollToTop() {
        stationListView?.scrollToPosition(0)
    }

    private fun trackDisplayedState() {
        val listType = if (groupedEnabled) "grouped" else "chronological"
        val infoType = if (countdownEnabled) "countdown" else "bytime"
        // For example, grouped with countdown gives "grouped + countdown".
        val type = "$listType + $infoType"

        if (type == lastTrackedState) return

        lastTrackedState = type
        Webbug.trackEvent("stationboard-overview-displayed", Webbug.Param("type", type))
    }

    fun trackScreen(requestParams: StationTableRequest) {
        val type = if (requestParams.isDeparture) "departures" else "arrivals"
        Webbug.trackScreen(
            requireActivity(),
            "stationboard-overview",
            Webbug.Param("type", type),
        )
    }

    private fun updateRefreshIndicator() {
        swipeRefreshLayout?.let {
            // The spinner shows only for loads the user can see started: a plain load, or an
            // automatic one adopted by a pull.
            it.isRefreshing = loading && !onlineRefreshPending
        }
    }

    companion object Factory {
        private const val ARG_REQUEST_PARAMS = "ARG_REQUEST_PARAMS"
        private const val ARG_REQUEST_TIME = "ARG_REQUEST_TIME"
        private const val ARG_IS_DEPARTURE = "ARG_IS_DEPARTURE"
        private const val ARG_OFFLINE_ONLY_REQUEST = "ARG_OFFLINE_ONLY_REQUEST"
        private const val ARG_COUNTDOWN_ENABLED = "ARG_COUNTDOWN_ENABLED"
        private const val ARG_GROUPED_ENABLED = "ARG_GROUPED_ENABLED"

        /**
         * The config value is in seconds and is read once when the companion is set up; for
         * example, 90 gives 90000 ms, and the default 0 turns auto-refresh off.
         */
        private var autoRefreshIntervalMillis: Long = 1000L * MainConfig.getInstance().getInt(
            "STATIONTABLE_AUTO_REFRESH_INTERVAL",
            0,
        )
        private val onlineAllowed: Boolean =
            MainConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.OFFLINE

        /**
         * Screens built here never request offline-only data.
         */
        fun newInstance(
            isDeparture: Boolean,
            location: Location,
            requestTime: DateTimeValue?,
            countdownEnabled: Boolean,
            groupedEnabled: Boolean,
        ): StationTableResultScreen {
            val screen = StationTableResultScreen()
            screen.arguments = buildArguments(
                isDeparture,
                location,
                requestTime,
                countdownEnabled,
                groupedEnabled,
                offlineOnly = false,
            )
            return screen
        }

        fun buildArguments(
            isDeparture: Boolean,
            location: Location,
            requestTime: DateTimeValue?,
            countdownEnabled: Boolean,
            groupedEnabled: Boolean,
            offlineOnly: Boolean = false,
        ): Bundle {
            // A missing request time is stored as -1L, which onCreate's check for values above 0
            // turns back into a null date.
            return bundleOf(
                ARG_IS_DEPARTURE to isDeparture,
                ARG_REQUEST_PARAMS to StationTableRequest(
                    location,
                    requestTime,
                    isDeparture,
                ).serialize2(),
                ARG_REQUEST_TIME to (requestTime?.toEpochMillis() ?: -1L),
                ARG_OFFLINE_ONLY_REQUEST to offlineOnly,
                ARG_COUNTDOWN_ENABLED to countdownEnabled,
                ARG_GROUPED_ENABLED to groupedEnabled,
            )
        }
    }
}
