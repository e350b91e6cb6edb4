/*
 * Shows the details of one kids-app connection, chosen by an index that newInstance stores in the
 * fragment arguments. Request and connection data come from a view model that is looked up under
 * the key "kids". Start and target names are bound from the request LiveData. Each connection
 * value collected while the view is at least STARTED updates the refresh action, the navigation
 * button, the list, error toasts and, when the map is enabled in the configuration, the map
 * action.
 */
package de.talnolor.planner.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.dataflow.scopedViewModelStore
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.framework.BindingScreen
import de.talnolor.framework.viewNavigation
import de.talnolor.planner.kidsapp.showMapScreenForKidsConnection
import de.talnolor.planner.navigate.KidsAppNavigateScreen
import de.talnolor.planner.request.kids.KidsAppViewModel
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.nullToEmpty
import de.talnolor.utils.setVisible
import de.talnolor.utils.showToast
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class TalnolorKidsAppDetailsScreen : BindingScreen() {
    /**
     * The view model store comes from the activity's scoped store under "kids", and the activity's
     * default factory creates the instance.
     */
    private val kidsViewModel: KidsAppViewModel by createViewModelLazy(
        KidsAppViewModel::class,
        { requireActivity().scopedViewModelStore(this, "kids") },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        enableDefaultMenuActions()
        title = getString(R.string.haf_title_conn_details)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.haf_screen_kids_app_details, container, false).apply {
            // The date-time button in the inflated layout is always hidden on this screen.
            findViewById<View>(R.id.button_datetime).visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if no arguments were set, and getInt returns 0 when the key is
        // absent.
        val connectionIndex = requireArguments().getInt("ARG_CONNECTION_INDEX")

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout)
        val fab = view.findViewById<View>(R.id.fab_start_navigation)
        fab.setOnClickListener {
            viewNavigation.navigateTo(
                KidsAppNavigateScreen.newInstance(connectionIndex),
                null,
                7
            )
        }
        kidsViewModel.requestLiveData.let { request ->
            view.findViewById<TextView>(R.id.text_start)
                .bindText(viewLifecycleOwner, request.map { nullToEmpty(it.startLocation?.name) })
            view.findViewById<TextView>(R.id.text_target)
                .bindText(viewLifecycleOwner, request.map { nullToEmpty(it.targetLocation?.name) })
        }
        /** Die Verbindung, welche mittels connectionIndex selektiert wurde. */
        val connectionLiveData = kidsViewModel.getConnection(connectionIndex)
        // repeatOnLifecycle stops collecting when the view drops below STARTED and restarts when
        // it returns, so updates are never applied to a stopped view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                connectionLiveData.collect { info ->
                    info.let {
                        // The listener is replaced on each emission so that it refreshes the
                        // latest info, and the spinner stays on until info.refresh returns.
                        swipeRefreshLayout.setOnRefreshListener { viewLifecycleOwner.lifecycleScope.launch { swipeRefreshLayout.isRefreshing = true; info.refresh(info); swipeRefreshLayout.isRefreshing = false } }
                        // For example, a problemState of CANCEL gives setVisible(false) and hides
                        // the navigation button.
                        fab.setVisible(info.connection.problemState != ProblemState.CANCEL)
                        // A new adapter is set on every emission, so the list is rebuilt from the
                        // current connection.
                        view.findViewById<RecyclerView>(R.id.list_connection).adapter =
                            ConnectionSliceAdapter(requireContext(), info.connection, viewLifecycleOwner)
                        // Any error message carried by the value is shown as a toast each time
                        // that value is emitted.
                        info.errorMessage?.let { message -> requireContext().showToast(message) }
                        // While the flag is true, addSimpleMenuAction is called again on every
                        // emission.
                        if (AppConfig.getInstance().getBoolean("KIDSAPP_MAP_ENABLED", false)) {
                            addSimpleMenuAction(
                                R.string.haf_action_kids_mobility_map,
                                R.drawable.haf_action_mobility_map,
                                0
                            ) { showMapScreenForKidsConnection(viewNavigation, this@TalnolorKidsAppDetailsScreen, info.connection) }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Writes the index under the same key that onViewCreated reads back.
         */
        fun newInstance(connectionIndex: Int) = TalnolorKidsAppDetailsScreen().apply {
            arguments = bundleOf(
                "ARG_CONNECTION_INDEX" to connectionIndex
            )
        }
    }
}
