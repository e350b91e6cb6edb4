/*
 * ViaEditScreen is a fragment for editing a connection request's start, target and via locations,
 * held in ConnectionRequestViewModel2 and shown through ViaEditAdapter. Tapping a row opens
 * LocationSearchScreen under resultKey. The answer comes back through the listener registered in
 * onAttach. onLocationResult applies it to a copy of the request and posts it to the view model,
 * whose LiveData observer then rebuilds the list. DragCallback reorders via rows and commits the
 * order when a drag ends. The done button and the back press both run finishWithResult, which
 * delivers the request to the request code given to newInstance and then navigates back.
 */
package de.talnolor.ui.planner.screen

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.request.RequestState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.viewNavigation
import de.talnolor.locationsearch.LocationSearchArguments
import de.talnolor.locationsearch.LocationSearchConfiguration
import de.talnolor.proxy.location.LocationRequestHandler
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.adapter.ViaEditAdapter
import de.talnolor.ui.planner.adapter.ViaViewHolder
import de.talnolor.ui.planner.viewmodel.ConnectionRequestViewModel2
import de.talnolor.ui.screen.LocationSearchScreen
import de.talnolor.ui.view.AbAnIconView
import de.talnolor.utils.getLocation
import de.talnolor.utils.putRequestParams
import de.talnolor.utils.findViewsByTag
import de.talnolor.utils.livedata.bindEnabled

/**
 * Screen that allows to edit a connection request with vias.
 *
 *
 * Locations selected in the location search are applied to the view model immediately. When the screen is closed,
 * the edited request is delivered to the request code passed on creation.
 */
class ViaEditScreen : TalnolorViewFragment() {
    /**
     * Created lazily on first use, so the fragment must be attached by then, since requireActivity
     * throws otherwise; each screen instance builds its own view model.
     */
    private val viewModel: ConnectionRequestViewModel2 by lazy {
        ConnectionRequestViewModel2(
            requireActivity().application
        )
    }
    /**
     * Stays null until onCreateView runs, which is why every use checks for null.
     */
    private var adapter: ViaEditAdapter? = null
    /**
     * The same key is handed to the location search and used for the listener in onAttach; results
     * only arrive when both match.
     */
    private val resultKey by lazy {
        "de.talnolor.ui.planner.screen.ViaEditScreen.fragmentResultListenerViaEdit"
    }
    /**
     * Enabled from construction, so while this fragment is started a back press delivers the
     * result through finishWithResult instead of a plain pop.
     */
    private val backCallback3: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finishWithResult()
        }
    }

    /**
     * Applies the location selected on [LocationSearchScreen] to the request in the view model.
     */
    private fun onLocationResult(context: Context, requestKey: String?, bundle: Bundle) {
        // A cancelled search leaves the request untouched.
        if (bundle.getBoolean("LocationSearch.Canceled")) return
        // The id is the resultId chosen in onEntryClick (100 start, 200 target, 300 plus index for
        // vias), or -1 if absent.
        val newLocationType = bundle.getInt("LocationSearch.ResultId", -1)
        val newLocation = bundle.getLocation(
            "LocationSearch.ResultLocation"
        )
        // Without a current value, the search result is applied to a request with all three fields
        // null.
        val connectionRequest: ConnectionRequest = viewModel.requestParamsLiveData.value
            ?: ConnectionRequest(null, null, null)
        // copy
        val requestState = RequestState(connectionRequest, { request -> ConnectionRequest(request) })
        // The handler edits the copy held by requestState; posting it then triggers the observer
        // set up in onCreateView.
        LocationRequestHandler(context, requestState)
            .onLocationResult(newLocation, newLocationType)
        // update the view model immediately
        viewModel.postRequestParams(requestState.copyValue())
    }

    /**
     * Handles click on the 'add via'-button.
     */
    private fun onAddViaClick(v: View) {
        viewModel.addViaLocation()
        Webbug.trackEvent("via-add-via-pressed")
    }

    /**
     * Handles click on the 'remove via'-button.
     */
    private fun onRemoveViaClick(v: View) {
        viewModel.removeViaLocation()
        Webbug.trackEvent("via-remove-via-pressed")
    }

    /**
     * Handles the tap on the done button which finishes the screen.
     */
    private fun onDoneClick(v: View) {
        finishWithResult()
    }

    /**
     * Shows the location search for the row that was pressed, with the current name of the location as input.
     *
     * @param tag      tag of the currently selected view, identifying start row, end row or via row
     */
    private fun onEntryClick(tag: String) {
        val resultId: Int
        val hint: String
        var initialInput: String? = null
        var disableFavorites = false
        var showSuggestions = true
        // The row tag picks the result id and hint; for example "TAG_VIA2" gives index 2 and
        // resultId 302.
        if (tag == "TAG_START") {
            resultId = 100
            hint = requireContext().getString(R.string.haf_hint_start)
            val departure = viewModel.getDeparture()
            if (departure != null) {
                initialInput = departure.name
            }
        } else if (tag.startsWith("TAG_VIA")) {
            // toInt throws if the text after "TAG_VIA" is not an integer.
            val index = tag.removePrefix("TAG_VIA").toInt()
            hint = requireContext().getString(R.string.haf_hint_via_input)
            // Default sources are disabled when the configured via type is STATION, which is also
            // the value used when the key is not set.
            disableFavorites = "STATION" == AppConfig.getInstance()
                .getStringOrDefault("CONNECTION_OPTIONS_VIAS_TYPE", "STATION")
            resultId = index + 300
            val viaLocations = viewModel.getViaLocations2()
            if (viaLocations != null) {
                // The index must be within the via list, and an empty via slot yields null and so
                // no initial input.
                val location = viaLocations[index]
                if (location != null) {
                    initialInput = location.name
                }
            }
            showSuggestions = false
        } else if (tag == "TAG_TARGET") {
            resultId = 200
            hint = requireContext().getString(R.string.haf_hint_target)
            val arrival = viewModel.getArrival()
            if (arrival != null) {
                initialInput = arrival.name
            }
        } else {
            // An unknown tag still opens the search, with resultId -1 and an empty hint.
            resultId = -1
            hint = ""
            initialInput = ""
            showSuggestions = false
        }
        val config = LocationSearchConfiguration()
        config.setShowSuggestions(showSuggestions)
        config.setHint(hint)
        config.disableDefaultSources(disableFavorites)
        config.setTitle(initialInput)
        val screen = LocationSearchScreen()
        // The search result is delivered under resultKey and carries resultId, which
        // onLocationResult reads back.
        LocationSearchArguments.attachLocationSearchWithResult(screen, config, resultKey, resultId)
        screen.setTitle(hint)
        viewNavigation.navigateTo(screen, 7)
    }

    /**
     * Finish the screen and pass on result.
     */
    private fun finishWithResult() {
        // deliver the edited request to the caller
        val st = requireArguments().getString("de.talnolor.fragmentarguments.RQ_CODE")
        // Without a request code nothing is delivered, but validation and navigation still happen.
        if (st != null) {
            val result = Bundle().putRequestParams(
                "de.talnolor.fragmentresults.RQ_PARAMS",
                viewModel.requestParamsLiveData.value
            )
            FragmentResultManager.deliverResult(st, result)
        }
        // Validation runs after delivery, so the delivered request is the value from before
        // validateLocations.
        viewModel.validateLocations()
        viewNavigation.goBack()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as owner, and the lambda keeps the context passed to this
        // attach.
        FragmentResultManager.registerListener(
            resultKey,
            this
        ) { p0: String?, p1: Bundle -> onLocationResult(context, p0, p1) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback3)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.haf_title_via_edit_screen)
        val root = inflater.inflate(R.layout.haf_screen_via_edit, container, false)
        val list = root.findViewById<RecyclerView>(R.id.list_via_edit_itinerary)
        val abAnIconView = root.findViewById<AbAnIconView>(R.id.view_via_icons)
        val viaAddButton = root.findViewById<Button>(R.id.button_add_via)
        // Enabled state follows the LiveData only while the view lifecycle is active.
        viaAddButton.bindEnabled(viewLifecycleOwner, viewModel.hasEmptyViaLocation)
        viaAddButton.setOnClickListener(this::onAddViaClick)
        val viaRemoveButton = root.findViewById<Button>(R.id.button_remove_via)
        viaRemoveButton.bindEnabled(viewLifecycleOwner, viewModel.hasViaLocations)
        viaRemoveButton.setOnClickListener(this::onRemoveViaClick)
        val viaEditDoneButton = root.findViewById<Button>(R.id.button_via_edit_done)
        viaEditDoneButton.setOnClickListener(this::onDoneClick)

        // Runs before the adapter and the observer below are set up.
        viewModel.fillMissingLocations()

        // Called with true when a drag starts and false when it is cleared, refreshing visible
        // holders accordingly.
        val onDrag: (Boolean) -> Unit = { dragging: Boolean ->
            if (adapter != null) {
                adapter!!.refreshVisibleHolders(list, dragging)
            }
        }
        // The callback is needed to build the touch helper, which the adapter needs, so the
        // adapter is attached to the callback afterwards.
        val dragCallback = DragCallback(onDrag)
        val touchHelper = ItemTouchHelper(
            dragCallback
        )
        // The adapter receives the touch helper because DragCallback turns long-press dragging
        // off.
        adapter = ViaEditAdapter(this::onEntryClick, touchHelper, viewModel)
        dragCallback.attachAdapter(adapter)
        val layout: LinearLayoutManager = object : LinearLayoutManager(requireContext()) {
            // After each layout the via rows are found by tag, ordered by tag string ("TAG_VIA0"
            // before "TAG_VIA1"), and given to the icon view only when they differ from its
            // current anchors.
            override fun onLayoutCompleted(recycler: RecyclerView.State?) {
                super.onLayoutCompleted(recycler)
                val orderedViews = list.findViewsByTag("TAG_VIA", true)
                    .sortedBy { it.tag.toString() }
                val anchorViews = abAnIconView.getViaAnchorViews()
                // The anchors are read with get(), so an anchor that returns null never matches a
                // live row and forces an update.
                val oldViews = anchorViews.map { it.get() }
                if (oldViews != orderedViews) {
                    abAnIconView.setViaAnchorViews(orderedViews)
                }
            }
        }
        list.setHasFixedSize(true)
        list.setLayoutManager(layout)
        list.setAdapter(adapter)
        touchHelper.attachToRecyclerView(list)
        // Any change to the request rebuilds the adapter items and redraws the whole list.
        viewModel.requestParamsLiveData.observe(
            viewLifecycleOwner
        ) { _ ->
            adapter?.rebuildItems()
            adapter?.notifyDataSetChanged()
        }
        Webbug.trackScreen(requireActivity(), "connection-options-via")
        return root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Redraws the rows on every resume when the view exists.
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Rows may move only up or down, and no swipe directions are set.
     */
    inner class DragCallback(private val onDrag: (Boolean) -> Unit) : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
    ) {
        private var viaAdapter: ViaEditAdapter? = null

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        fun attachAdapter(adapter: ViaEditAdapter?) {
            viaAdapter = adapter
        }

        /**
         * Only ViaViewHolder rows can move, in the directions their dragFlags allow; any other row
         * returns 0 and stays put.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return if (viewHolder is ViaViewHolder) {
                makeMovementFlags(viewHolder.dragFlags, 0)
            } else {
                0
            }
        }

        /**
         * Ends every drag gesture by resetting the drag look, committing the new order through
         * applyToConnection and tracking the event.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            onDrag(false)
            if (viaAdapter != null) {
                viaAdapter!!.applyToConnection()
            }
            Webbug.trackEvent("via-dragdrop-gesture-completed")
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                onDrag(true)
            }
        }

        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Without an attached adapter the move is refused, so ItemTouchHelper keeps the rows
            // in place.
            val viaAdapter = viaAdapter ?: return false
            viaAdapter.moveItem(
                viewHolder.bindingAdapterPosition,
                target.bindingAdapterPosition
            )
            // Returning true tells ItemTouchHelper the adapter has moved the item.
            return true
        }

        override fun onSwiped(
            viewHolder: RecyclerView.ViewHolder,
            swipeDir: Int
        ) {
            if (viaAdapter != null) {
                viaAdapter!!.removeItem(viewHolder.bindingAdapterPosition)
            }
        }
    }

    companion object {
        /**
         * Creates a new instance of this screen.
         *
         * @param requestCode request code the result should be delivered to once this screen is done.
         */
        fun newInstance(requestCode: String): ViaEditScreen {
            // The request code is stored under the argument key that finishWithResult reads.
            val s = ViaEditScreen()
            s.setArguments(bundleOf("de.talnolor.fragmentarguments.RQ_CODE" to requestCode))
            return s
        }
    }
}
