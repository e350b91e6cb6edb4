/*
 * Shows a map flyout that lists past connection requests in one RecyclerView, optionally preceded
 * by favorites near the last known position. The header holds a destination input and, when the
 * config enables it, a take-me-there view, and both pass their clicks to the constructor
 * callbacks. onResume attaches both LiveData sources to mergedHistory, which rebuilds the combined
 * list on each change and feeds it to the adapter. onClosed detaches the sources, so the list
 * stops updating until the next onResume. The content and header views are inflated lazily on
 * first access.
 */
package de.talnolor.maps.flyout

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryUtils
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.viewmodels.HeaderHistoryViewModel
import de.talnolor.data.history.viewmodels.HistoryItemHistoryViewModel
import de.talnolor.data.history.viewmodels.HistoryViewModel
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.ui.history.adapter.HistoryAdapter
import de.talnolor.ui.history.listener.ConnectionHistoryClickListener
import de.talnolor.ui.history.viewmodel.HistoryListViewModel
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereEditListener
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.createSnackbar

/**
 * Both lazy inflations below pass a null parent, and this suppression covers that.
 */
@SuppressLint("InflateParams")
class ConnectionHistoryFlyout(
    context: Context,
    private val talnolorViewNavigation: ViewNavigation,
    val onPickDestinationClicked: () -> Unit,
    val onTmtClick: (candidate: SmartLocationCandidate) -> Unit,
) : MapFlyout(context) {

    override val fragment: Fragment? = null
    /**
     * Off unless the config key is set; while it is off, onResume never attaches nearbyLiveData
     * and only the history section can appear.
     */
    private val showNearbyFavorites = MainConfig.getInstance().getBoolean("MAP_PLANNER_SHOW_NEARBY_FAVORITES", false)
    /**
     * Passed with nearbyLimit to HistoryUtils.getNearbyFavorites as the search radius and the
     * maximum number of favorites returned.
     */
    private val nearbyRadius = 3000
    private val nearbyLimit = 3
    private val connectionRequestHistory = HistoryListViewModel.Builder(History.getConnectionRequestHistory())
        .setNoFavoritesRes(R.string.haf_history_connections_hint)
        .build()
    private val visible = true
    private val footerView: View? = null
    private val contentViewLazy: Lazy<View>
    private var historyList: RecyclerView? = null
    private val historyAdapter: HistoryAdapter
    private val nearbyHeader: HeaderHistoryViewModel
    private val historyHeader: HeaderHistoryViewModel
    /**
     * The combined list handed to the adapter; it gets values only through the sources attached in
     * onResume.
     */
    private val mergedHistory = MediatorLiveData<List<HistoryViewModel>>()
    /**
     * Holds the latest nearby favorites and stays null until a location result arrives, which
     * buildHistoryList treats as an empty section.
     */
    private val nearbyLiveData = MutableLiveData<List<HistoryViewModel>?>()

    override val flyoutType: TalnolorDataTypes.FlyoutType
    private val destinationHeaderLazy: Lazy<View>

    init {
        val adapter = HistoryAdapter()
        adapter.setItemClickListener(ConnectionHistoryClickListener(talnolorViewNavigation))
        // Items inserted at position 0, such as a new top entry, would otherwise land above the
        // visible area, so the list scrolls back to the top; historyList stays null until the
        // content view is inflated, so nothing scrolls before then.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) {
                    historyList?.layoutManager?.scrollToPosition(0)
                }
            }
        })
        historyAdapter = adapter
        contentViewLazy = lazy {
            val view = LayoutInflater.from(context).inflate(R.layout.connection_history_flyout_content, null)
            val list = view.findViewById<RecyclerView>(R.id.connection_history_flyout_history_list)
            list.setAdapter(historyAdapter)
            // Stored so the adapter observer in this init block can scroll the list.
            historyList = list
            view
        }
        nearbyHeader = HeaderHistoryViewModel(R.string.haf_connection_nearby_flyout_title)
        historyHeader = HeaderHistoryViewModel(R.string.haf_connection_history_flyout_title)
        flyoutType = TalnolorDataTypes.FlyoutType.LIST
        destinationHeaderLazy = lazy {
            val view = LayoutInflater.from(context).inflate(R.layout.instant_request_target_input_header, null)
            if (MainConfig.getInstance().isTakeMeThereEnabled()) {
                // The stub is expanded only when take-me-there is enabled; otherwise it stays
                // unexpanded in the header.
                val tmtView = (view.findViewById<View>(R.id.connection_history_flyout_tmt) as ViewStub).inflate() as TakeMeThereView
                tmtView.setListener(
                    { _: View?, candidate: SmartLocationCandidate? -> onTmtClick.invoke(candidate!!) },
                    TakeMeThereEditListener(context), "tripplanner"
                )
            }
            view.findViewById<View>(R.id.connection_history_flyout_destination_input).setOnClickListener { onPickDestinationClicked.invoke() }
            view
        }
    }

    /**
     * A section and its header are added only when that section is non-empty, nearby before
     * history; for example, nearby null and history [a, b] give [historyHeader, a, b], and two
     * empty inputs give an empty list.
     */
    private fun buildHistoryList(nearbyList: List<HistoryViewModel>?, historyList: List<HistoryViewModel>?): List<HistoryViewModel> {
        val list: MutableList<HistoryViewModel> = ArrayList()
        if (nearbyList != null && nearbyList.isNotEmpty()) {
            list.add(nearbyHeader)
            list.addAll(nearbyList)
        }
        if (historyList != null && historyList.isNotEmpty()) {
            list.add(historyHeader)
            list.addAll(historyList)
        }
        return list
    }

    fun isEnabled(): Boolean = visible

    override fun createContentView(container: ViewGroup): View? {
        return contentViewLazy.value
    }

    override val peekView: View?
        get() = footerView

    override val headerView: View?
        get() = destinationHeaderLazy.value

    override val supportsFollowMode: Boolean
        get() = isEnabled()

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Each source callback posts a new merged list built from its own new value and the other
        // source's current value, so a change on either side refreshes the whole list.
        mergedHistory.observe(this) { list -> historyAdapter.submitItems(list) }
        // MediatorLiveData rejects a source that is already attached with a different observer,
        // and each call creates a new lambda, so the old registration is removed first so that
        // onResume can run more than once.
        mergedHistory.removeSource(connectionRequestHistory.viewModels)
        mergedHistory.addSource(connectionRequestHistory.viewModels) { historyList -> mergedHistory.postValue(buildHistoryList(nearbyLiveData.value, historyList)) }
        connectionRequestHistory.deletedEvent.observeEvent(owner) { deletedEvent ->
            deletedEvent?.let {
                // Reading the lazy value inflates the content view if needed, so the snackbar has
                // a view to attach to even before the content was shown.
                contentViewLazy.value.createSnackbar(it.actionText, it.snackbarLength)
                    .setAction(it.undoText, it.action)
                    .addCallback(it.callback)
                    .show()
            }
        }
        if (showNearbyFavorites) {
            mergedHistory.removeSource(nearbyLiveData)
            mergedHistory.addSource(nearbyLiveData) { list -> mergedHistory.postValue(buildHistoryList(list, connectionRequestHistory.viewModels.value)) }
            val locationService = LocationServiceFactory.getLocationService(context)
            // The callback posts the nearby view models, which fires the nearbyLiveData source
            // above and merges them in front of the history.
            locationService.getLastLocation { geoPositioning ->
                val nearbyFavorites = HistoryUtils.getNearbyFavorites(geoPositioning, nearbyRadius, nearbyLimit)
                val viewModels = nearbyFavorites.map { HistoryItemHistoryViewModel(it) }
                nearbyLiveData.postValue(viewModels)
            }
        }
    }

    override fun onClosed(animated: Boolean, clickOnClose: Boolean) {
        super.onClosed(animated, clickOnClose)
        // With both sources detached, neither source rebuilds the list while the flyout is closed;
        // onResume attaches them again.
        mergedHistory.removeSource(connectionRequestHistory.viewModels)
        mergedHistory.removeSource(nearbyLiveData)
    }
}
