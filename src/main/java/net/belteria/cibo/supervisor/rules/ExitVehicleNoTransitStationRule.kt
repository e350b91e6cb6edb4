package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.Notification
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2

/**
 * A rule to detect that the traveler has left a vehicle at a place that is no transit station.
 *
 * When vehicle updates become stale while the traveler moves slowly, and the last stop event is a found stop
 * or a stop lost at most 60 seconds ago that is no transfer station, a notification is scheduled to fire
 * 30 seconds later. A new stop, a fast or unknown speed or fresh vehicle updates cancel it.
 */
@Suppress("KDocUnresolvedReference")
open class ExitVehicleNoTransitStationRule : SupervisorRule {

    private var expiryTime: DateTime? = null
    private var lastStopEvent: Event2? = null
    private var lastLocationUpdate: Event2? = null
    private var vehicleUpdates: List<Event2.VehicleInfo> = emptyList()

    override fun checkNotification(notificationCode: NotificationCode, actionId: Int): RuleResult? {
        return super.checkNotification(notificationCode, actionId)
    }

    override fun evaluate(now: DateTime, event: Event2?): RuleResult? {
        // A due notification fires before the event is looked at, and that event is then not
        // processed. It fires on the first call strictly after the expiry time.
        expiryTime?.let { expiry ->
            if (expiry.compareWith(now) < 0) {
                expiryTime = null
                return exitNotification()
            }
        }
        // A null event returns here, after the expiry check, so timer-only calls can still fire a
        // due notification.
        when (event?.action ?: return null) {
            Event2.Action.StopFound -> { // a new stop cancels the pending notification
                expiryTime = null
                lastStopEvent = event
            }
            Event2.Action.StopLost -> { // remember the stop that was left
                lastStopEvent = event
            }
            Event2.Action.LocationUpdate -> {
                lastLocationUpdate = event
                // An unknown speed or a speed of 10 km/h or more cancels the pending notification.
                if (isSlowSpeed(event.location?.speed)) expiryTime = null
            }
            else -> Unit
        }

        if (event.action == Event2.Action.VehicleUpdate) { // fresh vehicle updates cancel the pending notification
            // Only a non-empty vehicle list is stored and cancels. A null or empty one falls
            // through and evaluates the stored list.
            event.vehicleInfo?.takeIf { it.isNotEmpty() }?.also { vehicleInfo ->
                expiryTime = null
                vehicleUpdates = vehicleInfo
                return null
            }

            // A notification is scheduled only when the last known speed is known and below 10
            // km/h.
            if (isSlowSpeed(lastLocationUpdate?.location?.speed)) {
                return null
            }

            // Stale means last updated more than 120 s before now.
            val staleUpdates = vehicleUpdates.filter { vehicle ->
                now.secondsSince(vehicle.lastUpdate) > VEHICLE_STALE_THRESHOLD_SECONDS
            }

            // The stored list is evaluated only once. The next stale check needs a new non-empty
            // vehicle update first.
            vehicleUpdates = emptyList()

            if (staleUpdates.isEmpty()) { return null }
            val stopEvent = lastStopEvent ?: return null

            // Only a lost stop has an age limit. A found stop counts no matter how old it is.
            if (stopEvent.action == Event2.Action.StopLost &&
                now.secondsSince(stopEvent.datetime) > STOP_LOST_MAX_AGE_SECONDS
            ) { return null }

            // Without stop info nothing is scheduled. A null isTransferStation counts as no
            // transfer station.
            stopEvent.stopInfo?.firstOrNull()?.also { stopInfo ->
                if (stopInfo.isTransferStation == true) return null
                expiryTime = now.plusSeconds(SCHEDULED_RUN_TIME_IN_SECONDS)
            }
        }
        return null
    }

    /**
     * Converts m/s to km/h and returns true for null or for 10 km/h and above. For example, 2.5
     * m/s is 9 km/h and gives false.
     */
    private fun isSlowSpeed(speedMs: Double?) =
        speedMs == null || (speedMs * 3.6) >= SLOW_SPEED_THRESHOLD_KMH


    // Template Method

    open fun exitNotification() = RuleResult(
        Notification.create(NotificationCode.ExitVehicleNoTransitStationBeOut, true),
        CheckOutPayload.CheckOutType.BeOutExitVehicleNoTransitStation
    )



    companion object {
        private const val STOP_LOST_MAX_AGE_SECONDS = 60.0     // How old a stop_lost event may be to still count.
        private const val SLOW_SPEED_THRESHOLD_KMH = 10.0      // Below this speed we don't consider the traveler to be in a car.
        private const val VEHICLE_STALE_THRESHOLD_SECONDS = 120.0 // How old a vehicle update may be before it is ignored.
        private const val SCHEDULED_RUN_TIME_IN_SECONDS = 30
    }
}
