package de.talnolor.maps.flyout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.positioning.currentPositionFlow
import de.talnolor.ui.adapter.LocationAdapter
import de.talnolor.ui.viewmodel.HistoryLocationViewModel
import kotlinx.coroutines.launch

class ClusterFlyoutProvider(
    context: Context,
    val mapViewModel: MapViewModel,
    private val locations: List<Location>
) : MapFlyout(context) {

    override val flyoutType: TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.LOCATION
    override var fragment: Fragment? = null
        private set
    override val peekView: View?
        get() = fallbackView

    /**
     * Lazy, so locationAdapter, declared further down, is already initialized when the header is
     * first inflated.
     */
    override val headerView: View by lazy {
        View.inflate(context, R.layout.haf_flyout_cluster, null).apply {
            findViewById<RecyclerView>(R.id.list_cluster_locations).let {
                it.adapter = locationAdapter
                locationAdapter.submitList(
                    locations.map { location -> HistoryLocationViewModel(context, location, true) }
                )
            }
        }
    }
    private var fallbackView: View? = null

    private val locationAdapter = LocationAdapter(context) { loc ->
        // select the chosen location
        mapViewModel.select(loc, true, showFlyout = true, zoomLevel = 20f)
    }

    /**
     * This flyout has no expanded content. Only the header list is shown.
     */
    override fun createContentView(container: ViewGroup): View? {
        return null
    }

    fun isExpanded(): Boolean = expanded

    private var expanded = false

    /**
     * Follow mode is offered only while the flyout is expanded.
     */
    override val supportsFollowMode: Boolean
        get() = isExpanded()

    override fun attach(flyout: Flyout, owner: LifecycleOwner) {
        super.attach(flyout, owner)
        lifecycleScope.launch {
            // Collection stops when the lifecycle drops below STARTED and restarts on return, so
            // distances in the list update only while visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                currentPositionFlow(context).collect {
                    locationAdapter.setCurrentPosition(it)
                }
            }
        }
    }
}
