/*
 * Shows a flyout for one map location: a header holding a LocationView and a loading progress
 * view, and a footer of action buttons whose clicks all go to one MobilityMapFlyoutListener.
 * refreshView rebinds the header to the current location and shows each footer button only when
 * its flag bit, the config and the location allow it. It hides the whole footer when no button is
 * shown. Closing cancels any reachability layer that the listener holds.
 */
package de.talnolor.maps.flyout

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.viewmodel.LocationFlyoutViewModel
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.setVisible

class LocationFlyout(
    activity: ComponentActivity,
    viewNavigation: ViewNavigation,
    location: Location,
    mapViewModel: MapViewModel,
    mapComponent: MapComponent,
    flags: Int,
) : LocationFlyoutProvider(
    activity, location, mapViewModel
) {

    companion object

    private val mActivity: ComponentActivity = activity
    private var locationView: LocationView? = null
    override val headerView: View
    private val footerView: View
    override val fragment: Fragment? = null
    /**
     * Bit mask read through hasFlag in refreshView: 1 enables the start button, 2 the destination
     * button and 4 the station board button.
     */
    private val flags: Int
    override val flyoutType: TalnolorDataTypes.FlyoutType
    private val buttonListener: MobilityMapFlyoutListener
    /**
     * Returned by isExpanded, which in turn is what supportsFollowMode reports.
     */
    private var expanded = false

    init {
        this.flags = flags
        buttonListener = MobilityMapFlyoutListener(activity, viewNavigation, mapComponent, mapViewModel, null, location)
        flyoutType = TalnolorDataTypes.FlyoutType.LOCATION

        @SuppressLint("InflateParams") val header = LayoutInflater.from(mActivity).inflate(R.layout.haf_simple_location_flyout_header, null, false)
        locationView = header.findViewById(R.id.view_map_flyout_simple_header)
        val progressView = header.findViewById<View>(R.id.progress_location_loading)
        setView(progressView)
        headerView = header
        footerView = View.inflate(mActivity, R.layout.haf_flyout_mobilitymap_location_footer, null)
        super.updateLocation(location)
    }

    override fun createContentView(container: ViewGroup): View? = null

    override val peekView: View
        get() = footerView

    override val supportsFollowMode: Boolean
        get() = isExpanded()

    override fun refreshView() {
        val location = getLocation()

        // Set flyout button listeners
        buttonListener.setLocation(location)

        // Set location header
        val locationFlyoutViewModel: LocationFlyoutViewModel = LocationFlyoutViewModel(mActivity, location)
        locationView?.setViewModel(locationFlyoutViewModel)
        // The position arrives later in the callback and updates the same view model already set
        // on the view; a null position passes a null point.
        SimpleCurrentPositionResolver(mActivity).getLastPosition { position ->
            // Update the location view with the new position
            locationFlyoutViewModel.setGeoPoint(position?.point)
            locationView?.updateLocation()
        }
        val tripSearchClickable = !MainConfig.getInstance().isPreventTripSearchCall
        // Each button needs its flag bit plus the config and location checks; for example, flags 3
        // on a map-selectable location with trip search allowed show start and destination but no
        // station board, which needs bit 4.
        val startButton = hasFlag(flags, 1) && tripSearchClickable && location.isMapSelectable
        val destButton = hasFlag(flags, 2) && tripSearchClickable && location.isMapSelectable
        // The via button ignores the flags and needs location type 1 and the config switch.
        val viaButton = tripSearchClickable && location.type == 1 && MainConfig.getInstance().isViaButtonFlyoutShown

        val value = getMapViewModel().mapConfigurationData.value
        val reachabilityEnabled = value?.reachability != null && location.isMapSelectable
        val stationTableClickable = !MainConfig.getInstance().isPreventStationTableCall
        val stboard = hasFlag(flags, 4) && stationTableClickable && location.type == 1 && location.isMapSelectable
        // Counts only buttons that ended up visible; a button missing from the layout counts as
        // hidden.
        var middleCount = 0
        middleCount += if (setButtonVisibility(R.id.button_map_flyout_mobilitymap_stboard, stboard)) 1 else 0
        middleCount += if (setButtonVisibility(R.id.button_map_flyout_mobilitymap_as_destination, destButton)) 1 else 0
        middleCount += if (setButtonVisibility(R.id.button_map_flyout_mobilitymap_as_start, startButton)) 1 else 0
        middleCount += if (setButtonVisibility(R.id.button_map_flyout_mobilitymap_as_via, viaButton)) 1 else 0
        middleCount += if (setButtonVisibility(R.id.button_map_flyout_mobilitymap_reachability, reachabilityEnabled)) 1 else 0
        val liveMapEnabled = false
        // The live map filter button is hidden here and is not counted in middleCount.
        peekView.findViewById<View>(R.id.button_map_flyout_mobilitymap_livemap_filter).setVisible(liveMapEnabled)
        // With no visible button the footer is hidden entirely, so an empty button row is not
        // shown.
        if (middleCount <= 0) {
            peekView.visibility = View.GONE
        } else {
            peekView.visibility = View.VISIBLE
        }
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * Sets the visibility of a flyout button and adds a click listener.
     *
     * @param id      the resource ID of the button
     * @param visible whether the button should be visible
     * @return true if the button is visible
     */
    fun setButtonVisibility(@IdRes id: Int, visible: Boolean): Boolean {
        // A layout without this id reports the button as hidden; the listener is attached only
        // when showing, and the result is read back from the view, not taken from the visible
        // argument.
        val button = peekView.findViewById<View>(id) ?: return false
        if (visible) {
            button.setOnClickListener(buttonListener)
        }
        button.setVisible(visible)
        return button.visibility == View.VISIBLE
    }

    /**
     * Every bit of flag must be set in flags; for example, flags 5 with flag 4 gives true and with
     * flag 2 gives false.
     */
    fun hasFlag(flags: Int, flag: Int): Boolean {
        return flags and flag == flag
    }

    override fun onClosed(animated: Boolean, clickOnClose: Boolean) {
        super.onClosed(animated, clickOnClose)
        // Cancels the reachability layer the listener holds, if any, when the flyout closes.
        val reachabilityLayer = buttonListener.reachabilityLayer
        reachabilityLayer?.cancel()
    }
}
