/*
 * Binds a KidsAppViewModel to two location labels, a pull-to-refresh list and an error text; the
 * view model comes from an activity store scoped under the key "kids" and is built with this
 * screen's arguments. Request and loading arrive as LiveData bound to the view lifecycle, while
 * connection results are a flow collected only while the view is at least STARTED. Each collected
 * state replaces the list's adapter, and a row tap hands just its index on to the details screen.
 */
package de.talnolor.planner.overview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.dataflow.scopedViewModelStore
import de.talnolor.data.ConnectionList
import de.talnolor.framework.BindingScreen
import de.talnolor.framework.viewNavigation
import de.talnolor.planner.details.TalnolorKidsAppDetailsScreen
import de.talnolor.planner.request.kids.KidsAppViewModel
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import de.talnolor.utils.nullToEmpty
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.launch

/**
 * The kids' connection overview, opened by the dial: start and target of the dial's request and the
 * connections found for it. A connection opens its details.
 */
class KidsAppOverviewScreen : BindingScreen() {
    /**
     * Created on first access; when no arguments were set, an empty Bundle goes to the factory.
     */
    private val kidsViewModel: KidsAppViewModel by createViewModelLazy(
        KidsAppViewModel::class,
        { requireActivity().scopedViewModelStore(this, "kids") },
        factoryProducer = { BundledAndroidViewModelFactory(requireActivity().application, arguments ?: Bundle()) }
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        enableDefaultMenuActions()
        title = getString(R.string.haf_title_conn_overview)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_kids_app_overview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each label maps the request to its location's name; a missing location gives a null
        // name, which goes through nullToEmpty.
        kidsViewModel.requestLiveData.let { request ->
            view.findViewById<TextView>(R.id.text_start)
                .bindText(viewLifecycleOwner, request.map { nullToEmpty(it.startLocation?.name) })
            view.findViewById<TextView>(R.id.text_target)
                .bindText(viewLifecycleOwner, request.map { nullToEmpty(it.targetLocation?.name) })
        }
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh)
        // A pull only asks for a reload; the spinner follows the loading LiveData instead.
        swipeRefresh.setOnRefreshListener { kidsViewModel.reloadConnections() }
        kidsViewModel.loading.observe(viewLifecycleOwner) { swipeRefresh.isRefreshing = it }

        val list = view.findViewById<RecyclerView>(R.id.list_connection)
        val errorText = view.findViewById<TextView>(R.id.text_connection_error)
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle stops collecting when the view falls below STARTED and starts a
            // new collection on return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                kidsViewModel.connectionState.collect { state ->
                    list.adapter = ConnectionAdapter(state.connectionList)
                    // The safe calls give null when the state has no event.
                    errorText.setTextAndVisibility(state.event?.peek()?.message)
                }
            }
        }
    }

    /** One row a connection; a tap opens the connection's details by its index. */
    private inner class ConnectionAdapter(private val connections: ConnectionList?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = connections?.connectionCount ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ConnectionView(parent.context).apply {
                // The row is built in code rather than inflated, so its layout params are set
                // here: full width, and the height of its content.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val list = connections ?: return
            (holder.itemView as ConnectionView).setConnection(list.request, list.getConnection(position))
            holder.itemView.setOnClickListener {
                // Passes the row's position, not the connection object, to the details screen.
                viewNavigation.navigateTo(TalnolorKidsAppDetailsScreen.newInstance(position), 7)
            }
        }
    }
}
