/*
 * Shows a map flyout that lists locations from two sources, the mobility map manager's location
 * params and the favorite locations provider, merged without duplicates. When the map view model
 * knows the center of the visible map area, the list is sorted by distance to that center. Attach
 * observes the merged list, hands it to the adapter and shows or hides the error message. While
 * the owner is started, it also pushes the current position into the adapter. The content view is
 * inflated once and reused on later calls, and tapping a row selects that location on the map view
 * model.
 */
package de.talnolor.maps.flyout

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParams
import de.talnolor.maps.manager.FavoriteLocationsProvider
import de.talnolor.maps.manager.MobilityMapManager
import de.talnolor.positioning.currentPositionFlow
import de.talnolor.ui.adapter.LocationAdapter
import de.talnolor.ui.viewmodel.ExtendedLocationFlyoutViewModel
import de.talnolor.utils.distance
import de.talnolor.utils.getStatusBarTopInset
import de.talnolor.utils.stripFromParent
import de.talnolor.utils.livedata.multiMapLiveData
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

public class LocationListFlyoutProvider(
    activity: Activity,
    private val mapViewModel: MapViewModel,
    mobilityMapLocationFlyoutProvider: MobilityMapManager,
    favoriteLocationsProvider: FavoriteLocationsProvider,
) : MapFlyout(activity) {

    private var listView: View? = null
    override val fragment: Fragment? = null
    private var contentView: View? = null
    private var expanded = false
    /**
     * Tapping a row passes the tapped item to the map view model's select, with true as the second
     * argument.
     */
    private val adapter = LocationAdapter(activity) {
        getMapViewModel().select(it, true)
    }
    /**
     * The status bar top inset is added only when the map action bar is hidden for this config.
     * For example, a 56.4 px dimension rounds to 56, plus a 24 px inset gives 80. The value is
     * computed on first use, which is already during construction through
     * maxExpandHeightConstraint.
     */
    public val headerHeight: Int by lazy {
        context.resources.getDimension(R.dimen.haf_big).roundToInt().plus(
            if (
                MainConfig.getInstance().isMapActionBarHidden(getMapViewModel().configName)
            ) {
                activity.getStatusBarTopInset()
            } else {
                0
            }
        )
    }
    /**
     * A HashSet lists a location that appears in both sources only once, going by Location's
     * equality. Locations without a geoPoint get a null key, which compareBy orders first. Without
     * a center, the set's own iteration order is kept.
     */
    private val locations: LiveData<List<ExtendedLocationFlyoutViewModel>> = multiMapLiveData(
        mobilityMapLocationFlyoutProvider.locationParams,
        favoriteLocationsProvider.baseObjects
    ) { locationParams: List<LocationParams>?, smartLocations: List<SmartLocation>? ->
        val uniqueLocations = HashSet<Location>()
        locationParams?.forEach { uniqueLocations.add(it.location) }
        smartLocations?.forEach { uniqueLocations.add(it.location) }
        // nearest to the center of the visible map area first
        val sortedLocations: Collection<Location> = getMapViewModel().geoRectZoomData.value?.center?.let { center ->
            uniqueLocations.sortedWith(
                compareBy<Location> { location ->
                    location.geoPoint?.let { distance(it, center) }
                }
            )
        } ?: uniqueLocations
        // Each location is wrapped in a new view model built with the activity.
        sortedLocations.map {
            ExtendedLocationFlyoutViewModel(activity, it)
        }
    }

    public fun getErrorView(): View? = listView?.findViewById<View>(R.id.text_error_message)
    public val isEnabled: Boolean = true

    /**
     * Read once at construction, so the limit does not follow later changes to the action bar
     * setting or the inset.
     */
    override val maxExpandHeightConstraint: Flyout.HeightConstraint = Flyout.HeightConstraint.Absolute(headerHeight)

    public fun getMapViewModel(): MapViewModel = mapViewModel

    public override fun createContentView(container: ViewGroup): View {
        // A cached list view is detached from its previous parent and returned again. Otherwise
        // the layout is inflated without attaching it to the container, the adapter is set and the
        // view is cached.
        return listView?.stripFromParent() ?: run {
            val inflater = LayoutInflater.from(context)
            inflater.inflate(
                R.layout.haf_map_list_fragment,
                container,
                false
            ).apply {
                findViewById<RecyclerView>(R.id.list_map_station).setAdapter(adapter)
                listView = this
            }
        }
    }

    public override val flyoutType: TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.LIST

    private val header: View by lazy {
        val headerView = View.inflate(activity, R.layout.haf_flyout_simple_header, null)
        val headerTitleView = headerView.findViewById<TextView>(R.id.text_title)
        headerTitleView.setText(R.string.haf_title_map_list_flyout)
        ViewCompat.setAccessibilityHeading(headerTitleView, true)
        headerView
    }

    override val peekView: View?
        get() = contentView
    override val headerView: View?
        get() = header

    override val supportsFollowMode: Boolean
        get() = isEnabled

    override val isDraggable: Boolean
        get() = expanded

    override fun attach(flyout: Flyout, owner: LifecycleOwner) {
        super.attach(flyout, owner)
        // A null or empty list shows the error message. Before the list view exists, getErrorView
        // is null and the visibility change is skipped.
        locations.observe(this) {
            getErrorView()?.visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
            adapter.submitList(it)
        }
        // repeatOnLifecycle stops collecting position updates when the lifecycle falls below
        // STARTED and starts again on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                currentPositionFlow(context).collect {
                    adapter.setCurrentPosition(it)
                }
            }
        }
    }
}
