/*
 * Keeps the map camera following the device's position in a close, tilted view while the user
 * walks, and restores the normal map when that ends. startFollowing registers a location request,
 * a compass bearing listener and a compass accuracy listener, widens the connection's route shapes
 * and sets a location icon. stopFollowing undoes each of these and recenters the camera. While
 * following, the latest compass bearing is stored and applied to each accurate location fix, and a
 * run of inaccurate fixes or a lost location service ends following. A lifecycle observer
 * registered at construction stops following when the owner pauses.
 */
package de.talnolor.maps.utils

import android.animation.ValueAnimator
import android.content.Context
import android.hardware.SensorManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import de.talnolor.android.R
import de.talnolor.data.Connection
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationListener2
import de.talnolor.positioning.LocationListener2.LocationError
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.PositioningRequest

/**
 * Callers learn of every start and stop through followingStateChange; recenterCamera is called
 * only when following stops.
 */
class FollowCurrentPositionHandler(
    private val mapViewModel: MapViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val connection: Connection?,
    private val recenterCamera: () -> Unit,
    private val followingStateChange: (Boolean) -> Unit
) {

    /**
     * Time since the position accuracy is worse than 50 meter; after 7 secs following stops with a message
     */
    private var inaccurateSince: Long? = null
    /**
     * startFollowing and stopFollowing both check this flag before assigning it, so the setter's
     * callback fires only on real changes and never twice for the same state.
     */
    private var following = false
        // inform host component about changes
        set(value) {
            field = value
            followingStateChange(value);
        }
    /**
     * These are read once from resources in the first init block; the route width animates between
     * routeWidth and routeWidthInFollowMode.
     */
    private val routeWidth: Float
    private val routeWidthInFollowMode: Float
    private val animationDuration: Long
    /**
     * Latest compass bearing, written by bearingListener. It is used only when the next accurate
     * fix moves the camera, so the camera turns as often as fixes arrive, not as often as compass
     * events.
     */
    private var bearing = 0f

    /**
     * Whether the low compass accuracy dialog may still be shown in the current following session.
     */
    private var waitingForCompass = false

    init {
        val resources = context.resources
        routeWidth = resources.getDimension(R.dimen.haf_map_route_width)
        routeWidthInFollowMode = resources.getDimension(R.dimen.haf_map_route_width_in_follow_mode)
        animationDuration = resources.getInteger(R.integer.haf_map_animation_duration).toLong()
    }

    /**
     * Runs a value animation from `from` to `to`. On each frame it replaces the connection's map
     * data with a copy whose shapes all carry the current animated width.
     */
    private fun animateRouteWidth(from: Float, to: Float, duration: Long, model: MapViewModel, connection: Connection) {
        ValueAnimator.ofFloat(from, to).apply {
            setDuration(duration)
            addUpdateListener { animator ->
                model.updateMapData(connection) {
                    it.copy(
                        mapShapes = it.mapShapes.map { mapShape ->
                            mapShape.apply {
                                width = animator.animatedValue as Float
                            }
                        }
                    )
                }
            }
            start()
        }
    }

    fun startFollowing() {
        if (following) return

        // Re-armed here so the low compass accuracy dialog can appear once again in this new
        // session.
        waitingForCompass = true
        following = true
        // Clearing this stops an inaccurate streak from an earlier session counting toward the
        // timeout.
        inaccurateSince = null

        with(mapViewModel) {
            setHighlightedPoint(null)
            LocationServiceFactory.getLocationService(context).requestLocation(locationRequest)
            setBearingMode(BearingUpdateMode.ACTIVE_COMPASS)
        }
        BearingProvider.getInstance(context).registerListener(bearingListener, null, -1L)
        BearingProvider.getInstance(context).addAccuracyListener(compassAccuracyListener)

        // Without a connection there are no route shapes to resize, so the width animation is
        // skipped.
        connection?.let {
            animateRouteWidth(
                routeWidth,
                routeWidthInFollowMode,
                animationDuration,
                mapViewModel,
                connection
            )
        }

        mapViewModel.setMyLocationIcon(R.drawable.haf_qwd_currpos, R.color.haf_map_qwd_accuracy_tint)
    }

    fun stopFollowing() {
        if (!following) return
        following = false

        // The location request is cancelled, the bearing mode reset and both compass listeners
        // removed, so no further callbacks from this session move the camera.
        recenterCamera()
        LocationServiceFactory.getLocationService(context).cancelRequest(locationRequest)
        mapViewModel.setBearingMode(BearingUpdateMode.REGULAR)
        BearingProvider.getInstance(context).deregisterListener(bearingListener)
        BearingProvider.getInstance(context).removeAccuracyListener(compassAccuracyListener)

        connection?.let {
            animateRouteWidth(
                routeWidthInFollowMode,
                routeWidth,
                animationDuration,
                mapViewModel,
                connection
            )
        }

        // Zero values replace the follow-mode icon and tint set in startFollowing.
        mapViewModel.setMyLocationIcon(0, 0)
    }

    /**
     * Shows the dialog on the first no-contact, unreliable or low accuracy report of a session,
     * then disarms itself until the next startFollowing. Medium and high accuracy reports are
     * ignored.
     */
    private val compassAccuracyListener = BearingProvider.CompassAccuracyListener { accuracy: Int ->
        if (waitingForCompass && (accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT
                        || accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE
                        || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)) {
            showLowCompassAccuracyDialog()
            waitingForCompass = false
        }
    }

    private val bearingListener = BearingProvider.BearingChangeListener { bearing, _ -> this.bearing = bearing }

    /**
     * Pausing the owner ends following, which releases the location request and compass listeners;
     * on destroy the observer unregisters itself.
     */
    private val lifecycleObserver: LifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            stopFollowing()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            lifecycleOwner.lifecycle.removeObserver(this)
        }
    }

    /**
     * Only a disconnected service ends following; other errors and timeouts leave it running.
     */
    private val locationRequest = PositioningRequest(object : LocationListener2 {
        override fun onError(error: LocationError) {
            if (error == LocationError.SERVICE_DISCONNECTED) {
                stopFollowing()
            }
        }

        override fun onLocationFound(positioning: GeoPositioning?) {
            if (positioning == null) {
                return
            }

            // Fixes can still arrive after stopFollowing, for example when an earlier fix ended
            // following, so they are dropped here.
            if (!following) {
                return
            }

            if (isAccurate(positioning)) {
                inaccurateSince = null

                // Moves the camera, animated, to the fix at zoom 20 and tilt 90, rotated to the
                // last stored compass bearing.
                mapViewModel.zoomToBuilder(ZoomPositionBuilder()
                    .setBoundsValue(positioning.point)
                    .setBearingValue(bearing)
                    .setIsAnimated(true)
                    .setZoomValue(20f)
                    .setTiltValue(90f))

            } else {
                // Measured from the first inaccurate fix since the last accurate one. For example, an
                // inaccurate fix at 0 ms and another at 7000 ms stops following.
                if (inaccurateSince == null) {
                    inaccurateSince = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - inaccurateSince!! >= 7000) {
                    stopFollowing()
                    mapViewModel.showMessage(R.string.haf_location_not_accurate_enough_for_quick_walk)
                }
            }
        }

        override fun onTimeout() {
        }

    }).setInterval(100)

    /**
     * This block must stay below lifecycleObserver. Kotlin runs initializers in declaration order,
     * so an earlier block would register a property that is not yet assigned.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    private fun isAccurate(positioning: GeoPositioning): Boolean {

        // determine if current location is somehow accurate to determine a location
        return positioning.accuracy <= 50
    }

    private fun showLowCompassAccuracyDialog() {
        AlertDialog.Builder(context)
                .setMessage(R.string.haf_low_compass_accuracy)
                .setPositiveButton(R.string.haf_ok) { _, _ -> }
                .show()
    }

    companion object
}
