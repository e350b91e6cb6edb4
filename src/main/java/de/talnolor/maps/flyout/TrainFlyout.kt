/*
 * Presents a map flyout for one matched journey: a header with product signet, direction and icon,
 * an optional pane with previous and next stop times, and a button bar for route details and
 * follow mode. Views are inflated in field initializers and bound in the init block. onResume
 * registers the journey with the map view model, wires the recenter button that lives in the
 * surrounding map content, and, once the map has loaded, frames the camera and may draw the route.
 * Journey details come through a JourneyDetailsProvider kept in journeyRequest. onClosed cancels
 * that provider, removes drawn data and records whether the follow animation was running.
 */
package de.talnolor.maps.flyout

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Journey2
import de.talnolor.data.MatchingJourney
import de.talnolor.data.callbacks.LoadResultCallback
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.journey.JourneyDetailsProvider
import de.talnolor.map.viewmodel.CameraMode
import de.talnolor.map.viewmodel.MapDataStyling
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.utils.MapCameraHelper
import de.talnolor.maps.utils.MapIconFactory
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.StringUtils
import de.talnolor.utils.setVisible

class TrainFlyout(
    context: Context,
    private val mapViewModel: MapViewModel,
    private val mapComponent: MapComponent,
    private val liveMap: LiveMap?,
    private val journeyParams: NearbyJourneyParams,
    providerRes: MapIconFactory,
    private val followTrainHandler: MapCameraHelper,
    private val basicMapContent: BasicMapContent
) : MapFlyout(context) {

    /**
     * Header, content and button bar are inflated once per flyout and reused. They are declared
     * above the init block so they are assigned before bindHeader, setupButtons and bindStopInfo
     * run.
     */
    override val headerView: View = View.inflate(context, R.layout.haf_flyout_train_header, null)
    private val contentView: View = View.inflate(context, R.layout.haf_flyout_train_content, null)
    override val peekView: View = View.inflate(context, R.layout.haf_flyout_train_buttonbar, null)
    override val flyoutType = TalnolorDataTypes.FlyoutType.JOURNEY
    override val fragment: Fragment? = null

    private val journey: MatchingJourney = journeyParams.journey
    /**
     * The product lookup may yield null; then there is no provider icon, no HIM hint, and minZoom
     * falls back to 0.
     */
    private val product = providerRes.findProduct(journey.journey)
    private val providerIcon = product?.let { providerRes.getProductIcon(it, journey, false, false) }
    private val showHimHint = product != null && product.drawHimHint && journey.hasHimMessages
    private val minZoom: Int = product?.minZoomlevel ?: 0

    /**
     * Created lazily by loadJourney or replaced by refreshJourney; onClosed cancels it and sets it
     * back to null.
     */
    private var journeyRequest: JourneyDetailsProvider? = null
    /**
     * The recenter views belong to basicMapContent, not to this flyout, and are looked up again on
     * every onResume; they stay null if that layout lacks them.
     */
    private var recenterLayout: ConstraintLayout? = null
    private var recenterButton: MaterialButton? = null
    private var recenterIcon: Drawable? = null
    private var loadingBar: ProgressBar? = null

    /**
     * True from the start of the auto-show route request until JourneyLoadCallback gets a result
     * or an error; it keeps refreshJourney from starting a second request.
     */
    private var loadPending = false
    /** The journey's stops are drawn as station markers. */
    private val stationPoiStyling = MapDataStyling(locationParamsType = LocationParamsType.STOPOVER)
    /**
     * The journey drawn on the map by updateMap; only JourneyLoadCallback sets it, and onClosed
     * clears it after removing it from the map.
     */
    private var loadedJourney: Journey2? = null
    /**
     * Set by bindStopInfo to true only when both a previous and a next stop exist; exposed as
     * supportsFollowMode and changeable through setFollowing.
     */
    private var isFollowing = false
    /**
     * Captured in onClosed from followTrainHandler.isAnimating; onMapLoaded uses it to choose an
     * overview instead of a zoomed view.
     */
    private var followRestore = false

    init {
        bindHeader()
        setupButtons()
        bindStopInfo()
    }

    /**
     * All three liveMap switches read as false when there is no liveMap.
     */
    private fun getHideRouteDetails(): Boolean {
        return liveMap?.hideRouteDetailsButton ?: false
    }

    private fun getAutoShowRoute(): Boolean {
        return liveMap?.autoShowRoute ?: false
    }

    fun getStationInfos(): Boolean {
        return liveMap?.stationInfos ?: false
    }

    override fun createContentView(container: ViewGroup): View? {
        // With station infos off, no content pane is offered and bindStopInfo leaves contentView
        // unbound.
        return contentView.takeIf { getStationInfos() }
    }

    override val supportsFollowMode: Boolean
        get() = isFollowing

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        // Registering the handle on each resume pairs with clearJourneyHandle in onClosed and
        // onLoadingError.
        mapViewModel.setJourneyHandle(journey.journey)

        recenterLayout = basicMapContent.findViewById(R.id.livemap_recenter_button)
        recenterButton = recenterLayout?.findViewById(R.id.recenter_journey_button)
        recenterIcon = recenterButton?.icon
        loadingBar = recenterLayout?.findViewById(R.id.progress_load_journey)

        recenterButton?.setOnClickListener(::onRecenterClick)

        // The observer is tied to this flyout's lifecycle. In FREE camera mode the recenter
        // control is shown. Any other mode hides it together with the progress bar and restores
        // the original icon, which also ends the loading state a successful loadJourney leaves
        // behind. Nothing happens unless all three views were found.
        mapViewModel.cameraMode.observe(this) { followMode ->
            if (recenterButton != null && loadingBar != null && recenterLayout != null) {
                if (followMode == CameraMode.FREE) {
                    recenterLayout?.visibility = View.VISIBLE
                } else {
                    recenterButton?.icon = recenterIcon
                    recenterLayout?.visibility = View.GONE
                    loadingBar?.visibility = View.GONE
                }
            }
        }

        // Camera framing and route drawing wait until the map is ready.
        mapComponent.runWhenMapIsLoaded(::onMapLoaded)
    }

    override fun onClosed(animated: Boolean, restoreNearby: Boolean) {
        super.onClosed(animated, restoreNearby)

        // Tear-down runs in this order: stop following, drop the handle, cancel any pending
        // request, then remove the drawn route with the same styling used to add it.
        mapViewModel.setFollowTrain(false)
        mapViewModel.clearJourneyHandle()

        journeyRequest?.cancelRequests()
        journeyRequest = null

        mapViewModel.removeFromMap(loadedJourney, stationPoiStyling)
        loadedJourney = null
        // Read before focusJourney, so it reflects whether the follow animation was running when
        // the flyout closed.
        followRestore = followTrainHandler.isAnimating

        followTrainHandler.focusJourney(journey)

        // When asked, the nearby journeys are shown again with the same params this flyout was
        // opened with.
        if (restoreNearby) {
            mapViewModel.showNearbyJourneys(journeyParams)
        }
    }

    override fun onHidden() {
        super.onHidden()

        // Becoming hidden registers the handle again and rebinds the stop pane from journey.
        mapViewModel.setJourneyHandle(journey.journey)

        bindStopInfo()
    }

    private fun onRecenterClick(view: View?) {
        // Recenter only fetches and frames the journey again; NoOpCallback means nothing further
        // happens on success.
        loadJourney(NoOpCallback())
    }

    private fun onMapLoaded() {
        // After closing while following, the map returns to a journey overview; otherwise it zooms
        // to the journey, passing the product's minZoom.
        if (followRestore) {
            followTrainHandler.showJourneyOverview(journey)
        } else {
            followTrainHandler.showJourneyZoomed(journey, minZoom)
        }

        refreshJourney()
    }

    private fun loadJourney(callback: JourneyCallback) {
        // A transparent icon replaces the usual one and the progress bar shows while loading;
        // onLoadingError or the cameraMode observer undo this.
        recenterButton?.icon = ContextCompat.getDrawable(context, R.drawable.haf_transparent_background_checkable)
        loadingBar?.visibility = View.VISIBLE

        (journeyRequest ?: JourneyDetailsProvider(context).also { journeyRequest = it }).loadJourneyDetailsDeprecatedInKotlin(this@TrainFlyout, journey.journey, object : LoadResultCallback {
            override fun onDataLoaded(journey: Journey2) {
                // Without stop positions the camera cannot be framed, so the result is handled as
                // a loading error.
                val bounds = journey.stops?.mapNotNull { it.location.geoPoint }.orEmpty()
                if (bounds.isEmpty()) {
                    onLoadingError(null)
                } else {
                    // Zooms, animated and at the current zoom level, to the points of all stops
                    // that have coordinates; for example, three stops of which two are located
                    // give two bounds points.
                    mapViewModel.setJourneyHandle(journey)

                    mapViewModel.zoomToBuilder(
                            ZoomPositionBuilder()
                            .setBoundsValue(*bounds.toTypedArray())
                            .setIsAnimated(true)
                            .setZoomValue(mapViewModel.zoomLevel.value)
                    )

                    // The callback runs only after a journey with located stops arrives; on error
                    // it is never called.
                    callback.onJourneyLoaded(journey)
                }
            }

            // Undoes the loading visuals, unregisters the journey handle, forces a map update and
            // tells the user that recentering failed.
            override fun onLoadingError(error: ErrorInfo?) {
                recenterButton?.icon = recenterIcon
                loadingBar?.visibility = View.GONE
                mapViewModel.clearJourneyHandle()
                mapViewModel.triggerUpdate()
                mapViewModel.showMessage(R.string.haf_recenter_vehicle_fail)
            }
        })
    }

    private fun refreshJourney() {
        // There are three cases. With auto-show off, any drawn route is removed. With auto-show on
        // and a route already loaded or a load pending, the loaded route is redrawn, which does
        // nothing while loadedJourney is still null. Otherwise a new request starts.
        if (loadedJourney != null || loadPending || !getAutoShowRoute()) {
            if (!getAutoShowRoute()) {
                mapViewModel.removeFromMap(loadedJourney, stationPoiStyling)
            } else {
                updateMap()
            }
        } else {
            // Replacing journeyRequest means onClosed cancels this request too.
            journeyRequest = JourneyDetailsProvider(context).apply {
                loadJourneyDetailsDeprecatedInKotlin(this@TrainFlyout, journey.journey, JourneyLoadCallback())
                loadPending = true
            }
        }
    }

    private fun updateMap() {
        // Does nothing until JourneyLoadCallback has stored a journey.
        loadedJourney?.let { journey ->
            mapViewModel.updateMap(journey, journey, stationPoiStyling)
        }
    }

    private fun setupButtons() {
        // The route details button is hidden when liveMap asks for it, but its listener is set
        // either way.
        val moreButton = peekView.findViewById<View>(R.id.image_map_flyout_train_more)
        moreButton?.setOnClickListener(RouteDetailsClick())
        moreButton.setVisible(!getHideRouteDetails())

        peekView.findViewById<View>(R.id.button_map_flyout_livemap_train_position)?.let { followButton ->
            if (followTrainHandler.isFollowTrain3D) {
                followButton.setOnClickListener(FollowModeClick())
            } else {
                followButton.visibility = View.GONE
            }
        }
    }

    private fun bindHeader() {
        headerView.findViewById<ProductSignetView>(R.id.view_map_flyout_train_signet)?.setProductAndVisibility(journey.journey.product)

        val nameText = headerView.findViewById<TextView>(R.id.text_map_flyout_train_name)
        nameText?.let {
            // The name shows the direction text; its accessibility description combines the
            // product name and the destination.
            it.text = StringUtils.getJourneyDirection(context, journey.journey, true)
            it.contentDescription = context.resources.getString(
                    R.string.haf_descr_map_livemap_flyout_journey,
                    journey.journey.product.name,
                    journey.journey.destination
            )
        }
        // With an empty or null destination the name row is hidden.
        nameText.setVisible(!TextUtils.isEmpty(journey.journey.destination))

        providerIcon?.let {
            headerView.findViewById<ImageView>(R.id.image_map_flyout_train_icon)?.let { iconView ->
                if (it.resId != 0) {
                    iconView.setImageResource(it.resId)
                } else if (it.bitmap != null) {
                    iconView.setImageBitmap(it.bitmap)
                } else if (it.drawable != null) {
                    iconView.setImageDrawable(it.drawable)
                }
            }
        }

        // The HIM hint shows only for products that draw it and journeys with HIM messages;
        // tapping it opens route details, like the more button.
        headerView.findViewById<View>(R.id.image_map_flyout_train_him)?.let { himView ->
            himView.visibility = if (showHimHint) View.VISIBLE else View.GONE
            himView.setOnClickListener(RouteDetailsClick())
        }
    }

    private fun bindStopInfo() {
        // The content pane is unused without station infos, so nothing is bound.
        if (!getStationInfos()) {
            return
        }

        val displayPrevStop = journey.previousStop
        val displayNextStop = journey.nextStop

        // Each connecting line shows only when its stop exists, and the divider needs both stops.
        contentView.findViewById<View>(R.id.view_train_flyout_prev_stop_line).setVisible(displayPrevStop != null)
        contentView.findViewById<View>(R.id.view_train_flyout_next_stop_line).setVisible(displayNextStop != null)
        contentView.findViewById<View>(R.id.view_train_flyout_divider_line).setVisible(displayPrevStop != null && displayNextStop != null)

        isFollowing = displayPrevStop != null && displayNextStop != null

        displayPrevStop?.let {
            val prevStopText = contentView.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_name)
            prevStopText?.text = it.location.name

            // Departure shows unless it is hidden and needs a scheduled or real-time value of at
            // least zero; for example, departureTime -1 with rtDepartureTime 840 still shows.
            val displayDep = !it.isDepartureHideTime && (it.departureTime >= 0 || it.rtDepartureTime >= 0)

            val prevStopDeptText = contentView.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_dep)
            prevStopDeptText.setVisible(displayDep)

            val prevStopDepTimeText = contentView.findViewById<StopTimeView>(R.id.textview_train_flyout_prev_stop_time)
            prevStopDepTimeText.setVisible(displayDep)

            // The previous stop's time is filled in only when shown; the description below uses
            // whatever text the time view holds.
            prevStopDepTimeText?.takeIf { displayDep }?.setStop(it, true)
            if (prevStopText != null && prevStopDeptText != null && prevStopDepTimeText != null) {
                prevStopText.contentDescription = context.resources.getString(R.string.haf_descr_map_flyout_previous_stop, prevStopText.text, prevStopDepTimeText.getText())
            }
        }

        displayNextStop?.let {
            val nextStopText = contentView.findViewById<TextView>(R.id.textview_train_flyout_next_stop_name)
            nextStopText?.text = it.location.name

            val displayArr = !it.isArrivalHideTime && (it.arrivalTime >= 0 || it.rtArrivalTime >= 0)

            val nextStopArrText = contentView.findViewById<TextView>(R.id.textview_train_flyout_next_stop_arr)
            nextStopArrText.setVisible(displayArr)

            val nextStopArrTimeText = contentView.findViewById<StopTimeView>(R.id.textview_train_flyout_next_stop_arr_time)
            nextStopArrTimeText.setVisible(displayArr)
            // Unlike the previous stop, the next stop's arrival and departure views receive the
            // stop even when hidden.
            nextStopArrTimeText?.setStop(it, false)

            // The next stop's departure also needs to be unhidden and timed. When arrival is shown
            // and STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME is true, departure is dropped if
            // scheduled times, real-time times and cancel flags all match. Example: arrival and
            // departure both 600, real-time both 605, neither canceled, flag on, so only the
            // arrival shows.
            val displayDep = !it.isDepartureHideTime && (it.departureTime >= 0 || it.rtDepartureTime >= 0) && (!displayArr || (!MainConfig.getInstance()
                    .getBoolean("STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME", false) || it.arrivalTime != it.departureTime || it.rtArrivalTime != it.rtDepartureTime || it.isArrivalCanceled != it.isDepartureCanceled))

            val nextStopDepText = contentView.findViewById<TextView>(R.id.textview_train_flyout_next_stop_dep)
            nextStopDepText.setVisible(displayDep)

            val nextStopDepTimeText = contentView.findViewById<StopTimeView>(R.id.textview_train_flyout_next_stop_dep_time)
            nextStopDepTimeText.setVisible(displayDep)
            nextStopDepTimeText?.setStop(it, true)

            // The next stop's accessibility text uses the arrival time, not the departure.
            if (nextStopText != null && nextStopArrText != null && nextStopArrTimeText != null) {
                nextStopText.contentDescription = context.resources.getString(R.string.haf_descr_map_flyout_next_stop, nextStopText.text, nextStopArrTimeText.getText())
            }
        }
    }

    /**
     * Reports the flag set by bindStopInfo or setFollowing.
     */
    fun isFollowing(): Boolean = isFollowing

    fun setFollowing(following: Boolean) {
        isFollowing = following
    }

    /**
     * Success hook for loadJourney, implemented by NoOpCallback and FollowModeCallback.
     */
    interface JourneyCallback {
        fun onJourneyLoaded(journey: Journey2?)
    }

    inner class RouteDetailsClick : View.OnClickListener  {
        override fun onClick(v: View) {
            // Opens the full journey details and records the press for tracking.
            mapViewModel.showJourney(journey.journey)

            Webbug.trackEvent("mapflyout-routedetails-pressed")
        }
    }

    inner class FollowModeClick : View.OnClickListener {
        override fun onClick(view: View) {
            // A running follow animation counts as follow mode being on: the tap turns it off,
            // zooms back to the journey and deselects the button.
            if (followTrainHandler.isAnimating) {
                followTrainHandler.clearFocus()
                followTrainHandler.showJourneyZoomed(journey, minZoom)

                Webbug.trackEvent("mapflyout-followmode-disabled")

                mapViewModel.showMessage(R.string.haf_descr_map_pursuit_off)
                view.isSelected = false
            } else {
                val callback = FollowModeCallback(view)
                // When the camera is already in FOLLOW mode, following starts at once with
                // loadedJourney, which may be null; otherwise the journey is fetched and framed
                // first.
                if (mapViewModel.cameraMode.value == CameraMode.FOLLOW) {
                    callback.onJourneyLoaded(loadedJourney)
                } else {
                    loadJourney(callback)
                }
            }
        }

        inner class FollowModeCallback(private val view: View) : JourneyCallback {
            /**
             * Ignores the journey passed in and uses the flyout's matched journey for the
             * overview, then marks the button selected.
             */
            override fun onJourneyLoaded(journey: Journey2?) {
                followTrainHandler.showJourneyOverview(this@TrainFlyout.journey)

                mapViewModel.showMessage(R.string.haf_descr_map_pursuit_on)
                view.isSelected = true

                Webbug.trackEvent("mapflyout-followmode-enabled")
            }
        }
    }

    inner class JourneyLoadCallback : LoadResultCallback {
        override fun onDataLoaded(journey: Journey2) {
            // A result is used only while a load is still pending and auto-show is still on.
            if (loadPending && getAutoShowRoute()) {
                loadedJourney = journey

                updateMap()

                loadPending = false
            }
        }

        override fun onLoadingError(code: ErrorInfo?) {
            // Clearing the flag lets the next refreshJourney start a new request.
            loadPending = false
        }
    }

    /**
     * Used by the recenter button, where framing the camera is all that is needed.
     */
    class NoOpCallback : JourneyCallback {
        override fun onJourneyLoaded(journey: Journey2?) {
           // NO OP.
        }
    }
}
