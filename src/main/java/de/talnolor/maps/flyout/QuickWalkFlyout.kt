/*
 * Shows walking directions for one connection section in a map flyout: a header with destination,
 * travel info and follow-mode buttons, and a list of instructions whose selection zooms the map to
 * that step. onResume observes camera events to fade a recenter button in or out, builds the
 * FollowCurrentPositionHandler that the header buttons and onClosed rely on, and on the first
 * resume after creation or close may center on the route and re-add a removed route. zoomToRoute
 * saves the resulting camera, which updateRecenterButton compares later positions against.
 */
package de.talnolor.maps.flyout

import android.annotation.SuppressLint
import android.animation.Animator
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import de.talnolor.android.R
import de.talnolor.app.ConfigAccessor
import de.talnolor.data.ConSection
import de.talnolor.data.Connection
import de.talnolor.data.toConnection
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.utils.FollowCurrentPositionHandler
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ConnectionTravelInfoView
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.getNavigationSectionPoints
import de.talnolor.utils.getPointsForZoomInMap
import de.talnolor.utils.getStartPoint
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.setVisible
import kotlin.math.abs

@SuppressLint("InflateParams")
class QuickWalkFlyout(
    context: Context,
    private val originalConnection: Connection,
    private val ivConSection: ConSection,
    private val mapViewModel: MapViewModel,
    private val mapComponent: MapComponent,
    private val removeRouteOnClose: Boolean,
    private val supportsFollowModeEnabled: Boolean,
    private val centerOnStart: Boolean,
    private val basicMapContent: BasicMapContent,
) : MapFlyout(context) {

    /**
     * Assigned in every onResume, which must run before the header's follow buttons are clicked or
     * onClosed is called, since both read it.
     */
    private lateinit var followCurrentPositionHandler: FollowCurrentPositionHandler
    /**
     * True between a first onResume and onClosed; guards the one-time centering and route
     * re-adding in onResume, and is cleared on close so the next resume repeats them.
     */
    private var initialized = false
    /**
     * Set when onClosed removed the connection from the map, so a later onResume adds it back.
     */
    private var routeRemovedFromMap = false

    /**
     * Camera state captured after zoomToRoute finishes; 0f and null until then, so any earlier
     * camera event with a zoom other than 0f shows the recenter button.
     */
    private var savedZoom = 0f
    private var savedCenter: GeoPoint? = null

    override val isExpandable: Boolean
        get() = false

    override val hasHeader: Boolean
        get() = false

    override val supportsFollowMode: Boolean
        get() = followAvailable

    /**
     * Twice the header's measured height over the flyout's measured height, or over the screen
     * height with no flyout attached; e.g. a 200 px header in a 1000 px flyout gives 400 / 1000 =
     * 0.4, passed as southern padding.
     */
    private val heightRatio: Float
        get() {
            val headerHeight = 2f * headerView.measuredHeight
            val height = flyout
                ?.measuredHeight
                ?: context.resources.displayMetrics.heightPixels

            return headerHeight / height
        }

    /**
     * Computed once on first use, so the padding reflects the sizes measured at that moment.
     */
    private val zoomPoints: Array<GeoPoint> by lazy {
        ivConSection.getPointsForZoomInMap(padSouth = heightRatio)
    }

    /**
     * Looked up in the map content rather than in this flyout's views, and given the section's
     * product icon once on first access; null when that layout has no such button.
     */
    private val recenterButton: Button? by lazy {
        val button = basicMapContent.findViewById<MaterialButton>(R.id.quickwalk_recenter_button)

        button?.apply {
            icon = ProductResourceProvider(context, ivConSection).drawable
        }
    }

    override val fragment: Fragment?
        get() = null

    override val flyoutType: FlyoutType
        get() = FlyoutType.LIST

    /**
     * Inflated once on first access without a parent; whether follow mode is offered is also
     * decided only then.
     */
    override val headerView: View by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.haf_flyout_walk_directions_header, null)
            .apply {
                findViewById<ImageView?>(R.id.image_product_icon)?.apply {
                    setImageResource(ProductResourceProvider(context, ivConSection).drawableResourceId)
                }

                findViewById<TextView?>(R.id.text_line_name)?.apply {
                    text = context.getString(
                        R.string.haf_quick_walk_destination,
                        ivConSection.destination.location.name,
                    )
                }

                findViewById<ConnectionTravelInfoView?>(R.id.connection_travel_infos)?.apply {
                    // A connection with at most one section is shown as is; otherwise only this
                    // walking section is converted into a connection for display.
                    val displayedConnection = originalConnection.takeIf { it.sections.size <= 1 }
                        ?: toConnection(ivConSection)
                    setConnection(displayedConnection, false)
                }


                val sensorManager = context.getSystemService(Context.SENSOR_SERVICE)
                if (sensorManager is SensorManager) {
                    // Follow mode needs the constructor flag, both an accelerometer and a magnetic
                    // field sensor, and the config switch, which defaults to true.
                    val followModeAvailable = supportsFollowModeEnabled &&
                            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null &&
                            ConfigAccessor.getInstance().getBoolean("QUICK_WALK_FOLLOW_MODE_ENABLED", true)

                    val startFollowButtonsLayout = findViewById<View>(R.id.walk_directions_follow_mode_buttons_layout)

                    startFollowButtonsLayout?.setVisible(followModeAvailable)

                    // The handler is read only when clicked, so the one built by the latest
                    // onResume is used; the route is shown again before following starts.
                    val startFollowAction = { _: View ->
                        Webbug.trackEvent("mapflyout-quickwalk-followmode-enabled")
                        mapViewModel.triggerShowRoute()
                        followCurrentPositionHandler.startFollowing()
                    }

                    startFollowButtonsLayout.findViewById<View?>(R.id.walk_directions_follow_mode_start_button)?.apply {
                        setOnClickListener(startFollowAction)
                    }

                    val stopFollowAction = { _: View ->
                        Webbug.trackEvent("mapflyout-quickwalk-followmode-disabled")
                        followCurrentPositionHandler.stopFollowing()

                        startFollowButtonsLayout.announceForAccessibility(
                            context.getText(R.string.haf_quick_walk_follow_ended_content_description)
                        )
                    }

                    startFollowButtonsLayout.findViewById<View?>(R.id.walk_directions_follow_mode_stop_button)?.apply {
                        setOnClickListener(stopFollowAction)
                    }
                }
            }
    }

    override val peekView: View?
        get() = null

    val followAvailable: Boolean
        get() = true

    private fun zoomToRoute() {
        // The zoom level is left to the bounds of zoomPoints, and the camera is recorded as the
        // recenter reference only when the animation callback runs.
        mapViewModel.zoomToBuilder(
            ZoomPositionBuilder()
                .setZoomValue(null)
                .setIsAnimated(true)
                .setBoundsValue(*zoomPoints)
                .setCallback {
                    savedZoom = mapComponent.getZoomLevel()
                    savedCenter = mapComponent.center
                }
        )
    }

    /**
     * Following is stopped before the camera jumps, without animation, to the step's bounds; the
     * start point may be null.
     */
    private fun showRoute(points: Array<GeoPoint>, startPoint: GeoPoint?) {
        followCurrentPositionHandler.stopFollowing()
        mapViewModel.zoomToBuilder(
            ZoomPositionBuilder()
                .setIsAnimated(false)
                .setBoundsValue(*points)
        )
        mapViewModel.triggerShowRoute()
        mapViewModel.setHighlightedPoint(startPoint)
    }

    // Shows the recenter button while the camera differs from the view saved after zooming to the route
    private fun updateRecenterButton(center: GeoPoint, zoom: Float?) {
        val savedCenter = savedCenter
        // Visible when the zoom differs from the saved one (a null zoom always differs) or the
        // center moved more than 50 in latitudeE6 or longitudeE6; e.g. saved zoom 15, zoom 15 and
        // a shift of 30 hides the button, a shift of 51 shows it.
        val isVisible = zoom != savedZoom ||
                (savedCenter != null &&
                        (abs(center.latitudeE6 - savedCenter.latitudeE6) > 50 ||
                                abs(center.longitudeE6 - savedCenter.longitudeE6) > 50))

        recenterButton?.animate()
            ?.alpha(if (isVisible) 1f else 0f)
            ?.setListener(object : Animator.AnimatorListener {
                // The view is made visible before fading in and hidden only after fading out, so
                // both fades can be seen.
                override fun onAnimationStart(animation: Animator) {
                    if (isVisible) {
                        recenterButton.setVisible(isVisible)
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!isVisible)
                        recenterButton.setVisible(isVisible)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            ?.start()
    }

    /**
     * Each row is an instruction of ivConSection; a tap zooms to that row's points when
     * getNavigationSectionPoints returns some and does nothing on null.
     */
    override fun createContentView(container: ViewGroup) =
        LayoutInflater.from(context)
            .inflate(R.layout.haf_flyout_walk_directions_content, container, false)
            .apply {
                findViewById<CustomListView?>(R.id.list_walk_directions)?.apply {
                    adapter = WalkSectionAdapter(
                        ivConSection,
                        context
                    )

                    setOnItemClickListener { _, _, position ->
                        Webbug.trackEvent("mapflyout-quickwalk-instruction-selected")

                        ivConSection.getNavigationSectionPoints(
                            position,
                            padSouth = heightRatio
                        )?.let {
                            showRoute(it, ivConSection.getStartPoint(position))
                        }
                    }
                }
            }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        // Registered against this flyout's own lifecycle under the class name as key; events
        // without a center are ignored.
        mapViewModel.cameraEvents.observeEvent(this, QuickWalkFlyout::class.java.name) {
            val center = it.center
            if (center != null) {
                updateRecenterButton(center, it.zoom)
            }
        }

        // Rebuilt on each resume with the new owner; it gets zoomToRoute and a callback that shows
        // the stop button while following is active and the start button otherwise.
        followCurrentPositionHandler = FollowCurrentPositionHandler(
            mapViewModel,
            owner,
            context,
            originalConnection,
            {
                zoomToRoute()
            },
        ) { isActive ->
            headerView.findViewById<View?>(R.id.walk_directions_follow_mode_start_button)?.setVisible(!isActive)
            headerView.findViewById<View?>(R.id.walk_directions_follow_mode_stop_button)?.setVisible(isActive)
        }

        if (!initialized) {
            initialized = true

            if (centerOnStart) {
                // Posted to the header's message queue, so zoomPoints and heightRatio are read
                // after onResume returns rather than during it.
                headerView.post { zoomToRoute() }
            }

            if (routeRemovedFromMap) {
                mapViewModel.addToMapAsync(originalConnection)
            }
        }

        // Stopping, clearing the highlight and zooming back also refreshes the saved camera used
        // by updateRecenterButton.
        recenterButton?.setOnClickListener {
            Webbug.trackEvent("map-quickwalk-fullroute-pressed")
            followCurrentPositionHandler.stopFollowing()
            mapViewModel.setHighlightedPoint(null)
            zoomToRoute()
        }
    }

    override fun onClosed(animated: Boolean, clickOnClose: Boolean) {
        super.onClosed(animated, clickOnClose)

        // Runs on every close; the connection itself is removed only when both initialized and
        // removeRouteOnClose are true.
        mapViewModel.triggerClearRoute()
        recenterButton?.visibility = View.GONE

        if (initialized) {
            if (removeRouteOnClose) {
                mapViewModel.removeFromMap(originalConnection)
                routeRemovedFromMap = true
            }
            initialized = false
        }

        followCurrentPositionHandler.stopFollowing()
    }

    companion object
}
