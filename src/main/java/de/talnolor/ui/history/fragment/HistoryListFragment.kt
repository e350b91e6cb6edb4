/*
 * Shows a history list in a RecyclerView for one HistoryDataSource that arrives through the
 * fragment arguments. It shares a HistoryViewModel2 with its parent fragment and owns a
 * HistoryListViewModel built from the other arguments. newInstance writes the arguments and the
 * lazy delegates read them on first use. onCreateView then wires the shared count into the list
 * filter, optionally inflates a fixed take-me-there bar, creates the adapter, subscribes to list
 * updates and attaches listeners. onDestroyView detaches the listeners again, and item clicks are
 * routed by data source to the shared view model.
 */
package de.talnolor.ui.history.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Connection
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.history.adapter.HistoryAdapter
import de.talnolor.ui.history.viewmodel.HistoryListViewModel
import de.talnolor.ui.history.viewmodel.HistorySnackbarWrapper
import de.talnolor.ui.history.viewmodel.HistoryViewModel2
import de.talnolor.ui.takemethere.view.TakeMeThereItemView
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereEditListener
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.requireSerializableArgument
import de.talnolor.utils.material.createSnackbar

class HistoryListFragment : TalnolorViewFragment() {

    /**
     * Read on first access; the key must match the one written in newInstance.
     */
    private val dataSource: HistoryDataSource by requireSerializableArgument(
        "de.talnolor.arguments.HISTORY_DATA_SOURCE",
        HistoryDataSource::class.java
    )
    private val takeMeThereListener = TakeMeThereView.ItemSelectionListener { clickedView, candidate ->
        onTakeMeThereCandidate(clickedView, candidate)
    }
    /**
     * requireParentFragment throws IllegalStateException when this fragment is not nested, so
     * viewModel can only be used while it is a child fragment.
     */
    private val ownerFragment by lazy(LazyThreadSafetyMode.NONE) { requireParentFragment() }
    /**
     * Scoped to the parent's ViewModelStore, so every child of the same parent that asks for this
     * class gets the same instance.
     */
    private val viewModel: HistoryViewModel2 by createViewModelLazy(HistoryViewModel2::class, { ownerFragment.viewModelStore },
        { ownerFragment.defaultViewModelCreationExtras },
        { ownerFragment.defaultViewModelProviderFactory })

    /**
     * Scoped to this fragment's own store; the factory runs only when the store has no instance
     * yet, so the arguments are read once per store.
     */
    private val listViewModel: HistoryListViewModel<*> by createViewModelLazy(HistoryListViewModel::class, { viewModelStore },
        factoryProducer = {

            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {

                    // This factory builds nothing else; any other class throws
                    // IllegalArgumentException.
                    require(modelClass == HistoryListViewModel::class.java)
                    // Bundle.getInt returns 0 for a missing key, which matches the defaults in
                    // newInstance.
                    return HistoryListViewModel.Builder(dataSource.repository)
                        .setNoFavoritesRes(requireArguments().getInt("de.talnolor.arguments.EMPTY_TEXT"))
                        .setEmptyHintRes(requireArguments().getInt("de.talnolor.arguments.ADD_TEXT"))
                        .setTakeMeThereEnabled(requireArguments().getBoolean("de.talnolor.arguments.SHOW_TMT_BAR"))
                        .build() as T
                }
            }
        })

    /**
     * Set only when the non-scrolling bar is inflated; otherwise the safe calls below skip it.
     */
    private var takeMeThereView: TakeMeThereView? = null
    private var historyAdapter: HistoryAdapter? = null
    private var takeMeThereViewModel: TakeMeThereItemView.EditItemListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        enableDefaultMenuActions()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        // A null count is ignored, so the filter keeps its previous value.
        viewModel.count.observe(viewLifecycleOwner) { count ->
            if (count != null) {
                listViewModel.setProductFilter(count)
            }

        }

        val view = inflater.inflate(R.layout.haf_history_list, container, false)

        // Example: showTakeMeThereBar true and takeMeThereScrolling false inflate both stubs and
        // bind the bar; any other combination leaves takeMeThereView null.
        if (listViewModel.showTakeMeThereBar && !listViewModel.takeMeThereScrolling) {
            view.findViewById<ViewStub>(R.id.viewstub_history_list_tmt_nonscrolling).inflate()
            view.findViewById<ViewStub>(R.id.viewstub_history_list_tmtdiv_nonscrolling).inflate()
            takeMeThereView = view.findViewById(R.id.list_take_me_there)
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.history_recycler_view)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@HistoryListFragment.context)
        }
        // Must exist before observeViewModel and setupTakeMeThere run, because their safe calls on
        // a null adapter would silently do nothing.
        historyAdapter = HistoryAdapter()
        recyclerView.adapter = historyAdapter

        observeViewModel()
        setupTakeMeThere()
        return view
    }

    override fun onStart() {
        super.onStart()
        // Forces every visible row to rebind when the fragment becomes visible again.
        historyAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching listeners stops the adapter and the bar from calling back into this fragment
        // once its view is gone.
        clearTakeMeThere()
    }

    private fun observeViewModel() {
        // Each deletion event becomes a snackbar with an undo action.
        listViewModel.deletedEvent.observeEvent(viewLifecycleOwner) {
            showSnackbar(it)
        }
        listViewModel.viewModels.observe(viewLifecycleOwner) { items ->

            historyAdapter?.submitItems(items)
        }
    }

    private fun showSnackbar(item: HistorySnackbarWrapper?) {
        if (item != null) {
            // The snackbar is anchored to the activity's content root, not to this fragment's
            // view.
            val content = requireActivity().findViewById<View>(android.R.id.content)
            val snackbar = content.createSnackbar(item.actionText,
                item.snackbarLength)
            snackbar
                .setAction(item.undoText, item.action)
                .addCallback(item.callback)
                .show()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onHistoryItemClicked(item: HistoryItem<*>) {
        // The generic casts are unchecked, so each branch relies on that source's repository
        // holding the matching payload type; sources not listed are ignored.
        when (dataSource) {
            HistoryDataSource.CONNECTION_REQUEST -> viewModel.addRequestItem(item as HistoryItem<BaseRequest>)
            HistoryDataSource.REGULAR_ACCESS, HistoryDataSource.LOCATION, HistoryDataSource.STATION -> viewModel.addSmartLocationItem(
                item as HistoryItem<SmartLocation>
            )

            HistoryDataSource.CONNECTION, HistoryDataSource.FUTURE_CONNECTION, HistoryDataSource.PAST_CONNECTION
            -> viewModel.addTripItem(item as HistoryItem<Connection>)

            else -> {}
        }
    }

    /**
     * Add-button clicks from the adapter trigger a clear on the shared view model.
     */
    private fun onClearClicked(addView: View) {
        viewModel.triggerClear()

    }

    private fun onTakeMeThereCandidate(clickedView: View, candidate: SmartLocationCandidate) {
        // Only CONNECTION_REQUEST adds a selected candidate; every other source removes it.
        when (dataSource) {
            HistoryDataSource.CONNECTION_REQUEST -> viewModel.addCandidate(candidate)
            else -> viewModel.removeCandidate(candidate)
        }

    }

    private fun clearTakeMeThere() {
        takeMeThereViewModel = null
        historyAdapter?.setItemClickListener(null)
        historyAdapter?.setTakeMeThereItemListener(null)
        takeMeThereView?.apply {
            // Passes null listeners with the same tag used in setupTakeMeThere.
            setListener(null, null, "tripplanner")
        }
    }

    private fun setupTakeMeThere() {
        // A new edit listener is created on each view creation and released in clearTakeMeThere.
        takeMeThereViewModel = TakeMeThereEditListener(requireContext())

        historyAdapter?.setItemClickListener { onHistoryItemClicked(it) }
        historyAdapter?.setAddButtonClickListener { v -> onClearClicked(v) }
        historyAdapter?.setTakeMeThereListener(takeMeThereListener)
        historyAdapter?.setTakeMeThereItemListener(takeMeThereViewModel)
        takeMeThereView?.apply {
            setListener(takeMeThereListener, takeMeThereViewModel, "tripplanner")
        }
    }

    companion object {
        /**
         * With the defaults, the take-me-there bar is off and both text resources are 0.
         */
        fun newInstance(
            dataSource: HistoryDataSource,
            isTakeMeThereNeeded: Boolean = false,
            emptyTextRes: Int = 0,
            addTextRes: Int = 0,
        ): HistoryListFragment {
            val fragment = HistoryListFragment()
            val args = Bundle()
            args.apply {
                putSerializable("de.talnolor.arguments.HISTORY_DATA_SOURCE", dataSource)
                putBoolean("de.talnolor.arguments.SHOW_TMT_BAR", isTakeMeThereNeeded)
                putInt("de.talnolor.arguments.EMPTY_TEXT", emptyTextRes)
                putInt("de.talnolor.arguments.ADD_TEXT", addTextRes)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
