/*
 * Shows a refreshable list of network maps, opens a tapped map in a map fragment and, on long
 * click, asks before deleting a downloaded map's files. The view hierarchy and adapter are built
 * once per fragment instance and reused when the view is recreated, while the LiveData and flow
 * observers are registered again on every onCreateView call, bound to the view lifecycle. A
 * refresh from the menu button or the pull gesture requests server info and then reloads the maps
 * through NetworkMapManager. Its loading state stops the spinner, and updates to the map list,
 * download progress and request errors are passed to the adapter.
 */
package de.talnolor.maps.screen

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.maps.NetworkMap
import de.talnolor.data.maps.getErrorMessage
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.information.InformationRequestOptions
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.viewNavigation
import de.talnolor.maps.NetworkMapWorker
import de.talnolor.maps.adapter.NetworkListAdapter
import de.talnolor.maps.adapter.NetworkMapDownloader
import de.talnolor.maps.manager.NetworkMapManager
import de.talnolor.net.TalnolorServerInfoRequest
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.HorizontalDividerDecoration
import de.talnolor.utils.material.createSnackbar
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.launch

class LineNetworkOverviewScreen : TalnolorViewFragment() {
    /**
     * Cached across view recreations; onCreateView inflates and wires the layout only while this
     * is null.
     */
    private var rootView: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var adapter: NetworkListAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(context.getString(R.string.haf_nav_title_network_map))
        enableDefaultMenuActions()
        // The menu action sets the spinner itself because, unlike the pull gesture, it does not
        // start the SwipeRefreshLayout animation.
        if (AppConfig.getInstance().isButtonRefreshEnabled) {
            addMenuAction(RefreshMenuAction(0) {
                swipeRefreshLayout?.isRefreshing = true
                loadNetworkMaps()
            })
        }
    }

    fun showErrorSnackbar(error: ErrorInfo) {
        // Cancelled requests are ignored, and nothing is shown once the view is gone, because view
        // is then null.
        if (error.errorCode != ErrorInfo.ErrorCode.CANCELLED) {
            view?.let {
                val message = getErrorMessage(requireContext(), error)
                it.createSnackbar(message, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            val rootView = inflater.inflate(R.layout.haf_screen_network_overview, container, false)
            this.rootView = rootView

            swipeRefreshLayout = rootView?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.apply {
                setOnRefreshListener { loadNetworkMaps() }
                SwipeRefreshLayoutUtils.setSwipeRefreshColors(this)
                // With pull-to-refresh disabled, the layout still shows the spinner started by the
                // menu action.
                isEnabled = AppConfig.getInstance().isPullToRefreshEnabled
            }

            val recyclerView = this.rootView?.findViewById<RecyclerView>(R.id.list_networkplans)?.apply {
                layoutManager = LinearLayoutManager(inflater.context)
                addItemDecoration(object : HorizontalDividerDecoration(inflater.context) {
                    override fun shouldDrawDivider(position: Int): Boolean {
                        // No divider below error items
                        return this@apply.adapter?.getItemViewType(position) != 1
                    }
                })
            }
            // requireArguments throws if the fragment was created without the bundle from
            // newInstance, and the keys must match the ones written there.
            adapter = NetworkListAdapter(context, requireArguments().getString("EXTRA_GROUP_PREFIX"), requireArguments().getBoolean("EXTRA_SHOW_GROUPKEY")).apply {
                setClickListener { openMapScreen(it) }
                setLongClickListener(DeleteMapListener())
                setSelectionListener { showErrorSnackbar(it) }
            }.also { adapter: NetworkListAdapter -> recyclerView?.adapter = adapter }
        }
        // Runs on every onCreateView, including when the cached root is reused; binding to
        // viewLifecycleOwner removes these observers when the view is destroyed, so they do not
        // pile up.
        NetworkMapManager.loadingState.observe(viewLifecycleOwner, {
            // Both false and null count as not loading and stop the spinner.
            if (it != true) {
                swipeRefreshLayout?.isRefreshing = false
            }
        })
        requireContext().let { context: Context ->
            val mapsLiveData = NetworkMapManager.getMapsLiveData(context)
            mapsLiveData.observe(viewLifecycleOwner, {
                // The adapter rebuilds its data first, then the whole list is rebound.
                adapter?.refresh()
                adapter?.notifyDataSetChanged()
            })
            val downloadProgress = NetworkMapDownloader.getDownloadProgress(context)
            downloadProgress.observe(viewLifecycleOwner, {
                adapter?.updateProgress(it)
            })
        }
        // Collection stops when the view lifecycle scope is cancelled on view destruction.
        viewLifecycleOwner.lifecycleScope.launch {
            NetworkMapWorker.getRequestErrors().collect { adapter?.onDataRequestChanged(it) }
        }
        return rootView
    }

    fun loadNetworkMaps() {
        // Uses the fragment's scope rather than the view's, and requests server info before
        // loading the maps.
        lifecycleScope.launch {
            val requestOptions = InformationRequestOptions().apply { setIncludeAlternatives(true) }
            TalnolorServerInfoRequest.getServerInfo(requireContext(), requestOptions)
            NetworkMapManager.loadNetworkMap(requireContext())
        }
    }

    fun openMapScreen(map: NetworkMap) {
        val mapFragment = NetworkMapFragment.newInstance(map)
        // Shows the new map fragment in the main container.
        viewNavigation.changeView { putMain { ViewNavigation.ContainerState.Shown(mapFragment) } }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to this screen counts again.
        trackScreen()
    }

    fun trackScreen() {
        Webbug.trackScreen(requireActivity(), "networkmaps-main")
    }

    companion object {
        fun newInstance(groupPrefix: String?, showGroupKey: Boolean): LineNetworkOverviewScreen {
            return LineNetworkOverviewScreen().apply {
                // Read back in onCreateView to configure the adapter; a null group prefix is
                // stored as is.
                arguments = bundleOf("EXTRA_GROUP_PREFIX" to groupPrefix, "EXTRA_SHOW_GROUPKEY" to showGroupKey)
            }
        }
    }

    // Asks before deleting the files of a downloaded map
    inner class DeleteMapListener : NetworkListAdapter.NetworkClickListener {
        override fun onNetworkEvent(map: NetworkMap) {
            // A long click on a map that is not downloaded does nothing.
            if (map.isDownloaded()) {
                AlertDialog.Builder(requireContext())
                        .setMessage(R.string.haf_network_delete_message)
                        .setNegativeButton(R.string.haf_cancel) { dialog: DialogInterface, _ -> dialog.dismiss() }
                        .setPositiveButton(R.string.haf_ok) { _, _ ->
                            map.deleteCachedFiles()
                            // Only the row for this map id is rebound so it reflects the deleted
                            // files.
                            adapter?.notifyItemChangedFor(map.id)
                        }
                        .create()
                        .show()
            }
        }
    }

}
