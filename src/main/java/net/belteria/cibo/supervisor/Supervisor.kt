package net.belteria.cibo.supervisor

import kotlin.time.Duration.Companion.seconds
import net.belteria.cibo.CurrentTrip
import net.belteria.cibo.Notification
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.Stop
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.rules.SupervisorRule
import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.cibo.util.toSearchOptions
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.DateTime
import net.belteria.common.util.LocationMonitor
import net.belteria.common.util.LocationPermissions
import net.belteria.common.util.LocationPermissions.Accuracy
import net.belteria.common.util.LocationPermissions.Permission
import net.belteria.common.util.ScanContext
import net.belteria.common.util.concurrent.TimerHandle
import net.belteria.tracking.Event2

/**
 * Supervisor watches over a trip and evaluates its rules against incoming tracking events.
 *
 * When a rule produces a result, [onNewNotification] is called with two values:
 *
 *  1. The [RuleResult], which contains a Notification and a CheckOutPayload.CheckOutType
 *  that the Client can display to the User.
 *  2. The [Stop] at which the check-out takes place.
 */
class Supervisor(
    var trip: CurrentTrip,
    val config: Configuration2,
    context: ScanContext?,
    initialTrips: List<Event2>?,
    private val onNewNotification: (RuleResult, Stop?) -> Unit
) {
    private val logger = LoggerFactory.createLogger("Supervisor")

    /**
     * While `false`, no notifications are emitted
     * and the minute check does nothing.
     */
    private var trackingActive = true
    private var dateTime: DateTime = config.toSearchOptions()
    private val rules = config.applyRules(trip)
    private val settings = config.areaOfValidity

    private val locationless = context == null
    private val locationPermissionMonitor: LocationMonitor?
    private var timer: TimerHandle? = null

    private var lastStopTrip: Event2? = null

    init {
        // Earlier events are replayed only when not checked out, so the rules and the last stop
        // catch up on past events.
        if (initialTrips != null && trip.checkOutInfo == null) {
            checkInitialTrips(initialTrips)
        }

        locationPermissionMonitor = context?.let {
            LocationMonitor(it) { permission, accuracy ->
                logger.warn {
                    "LocationPermission changed: permission: $permission, acc: $accuracy"
                }
                // Permission changes are ignored while deactivated.
                if (trackingActive) {
                    checkLocationPermission(permission, accuracy)
                }
            }
        }

        if (context != null && trip.checkOutInfo == null) {
            checkLocationPermission(
                LocationPermissions.getBestPermission(context),
                LocationPermissions.getAccuracy(context)
            )
        }

        // Does nothing when there is no context.
        scheduleMinuteCheck()
    }

    private fun checkLocationPermission(permission: Permission, accuracy: Accuracy): Boolean {
        if (accuracy != Accuracy.FINE || permission < Permission.WHEN_IN_USE) {
            emitNotification(
                RuleResult(
                    Notification.create(NotificationCode.MissingLocationPermission, true),
                    CheckOutPayload.CheckOutType.BeOutMissingLocationPermission
                )
            )
            return false
        }

        return true
    }

    private fun scheduleMinuteCheck() {
        if (locationless) return
        // Keeps repeated activate calls from starting a second timer.
        if (timer != null) return

        // Every minute: evaluate the rules while not checked out,
        // otherwise re-emit the checkout info every 10 minutes.
        timer = TimerHandle("CiBo 1 minute check", 60.0) {
            if (!trackingActive) return@TimerHandle true

            val info = trip.checkOutInfo
            if (info == null) {
                handleTrip(null)
            } else {
                val passedTimeSinceCheckOut = DateTime().secondsSince(info.dateTime).seconds
                val minutes = passedTimeSinceCheckOut.inWholeMinutes.toInt()
                // Matches whole minutes 10, 20, 30 and so on; at 25 minutes, 25 % 10 = 5, so
                // nothing is re-emitted.
                if (minutes > 0 && minutes % 10 == 0) {
                    // re-emit the checkout info every 10 minutes
                    val i = RuleResult(info.notification, info.type, null, info.dateTime)
                    // Goes straight to the callback with the stored stop instead of through
                    // emitNotification.
                    onNewNotification(i, info.stop)
                }
            }

            true
        }
    }

    private fun handleTrip(event: Event2?) {
        // Collect the results of all rules that want to act on the current state.

        dateTime = config.toSearchOptions()

        // Only stop events with at least one stop in the area of validity become the fallback
        // check-out stop.
        if (event?.action == Event2.Action.StopFound) {
            if (event.stopInfo?.any { settings.isStopInArea(it) } == true) {
                lastStopTrip = event
            }
        }

        val results = mutableListOf<RuleResult>()
        // Every rule is evaluated so each sees the event. List order decides which result wins.
        rules.forEach {
            val stopInfo = it.evaluate(dateTime, event)
            if (stopInfo != null) {
                results += stopInfo
            }
        }

        // Only the first result is emitted.
        if (results.isEmpty()) return

        val rr = results.first()
        emitNotification(rr)
    }

    /**
     * Passes a user action, given as notification code and value, to the rules.
     * The first resulting rule result is emitted as a user action.
     */
    fun handleSystemEvent(code: Int, value: Int) {
        // Unknown codes are ignored.
        val notCode = NotificationCode.fromCode(code) ?: return
        val rules = mutableListOf<SupervisorRule.RuleResult>()

        this.rules.forEach {
            it.checkNotification(notCode, value)?.let { r -> rules += r }
        }
        if (rules.isEmpty()) return
        emitNotification(rules.first().copy(isUserAction = true))
    }

    fun onTripEvent(event: Event2) {
        handleTrip(event)
    }

    fun deactivate() {
        trackingActive = false
    }

    private fun checkInitialTrips(trips: List<Event2>) {
        trips.forEach { event ->

            if (event.action == Event2.Action.StopFound) {
                if (event.stopInfo?.any { settings.isStopInArea(it) } == true) {
                    lastStopTrip = event
                }
            }

            // Rules are fed the event's own time, and their results are discarded, so nothing is
            // emitted during replay.
            rules.forEach { rule ->
                rule.evaluate(event.datetime, event)
            }
        }
    }

    private fun emitNotification(result: RuleResult) {
        if (!trackingActive) return

        // The stop comes from the rule's stop if it has one. Otherwise it is the last stop of the
        // latest in-area stop event, and failing that the trip's check-out location.
        val stop = result.checkOutStop
            ?: lastStopTrip?.stopInfo?.last()
        val stop2 = if (stop != null) {
            // The parent station's name and id are preferred over those of the single platform.
            val name = stop.parentName ?: stop.name
            val id = stop.parentId ?: stop.id
            Stop.fromTracking(stop.copy(id = id, name = name))!!
        } else {
            trip.checkOutLocation
        }

        // The notification carries the same stop that is passed alongside it.
        onNewNotification(result.copy(notification = result.notification?.copy(stop = stop2)), stop2)
    }

    fun activate() {
        trackingActive = true
        scheduleMinuteCheck()
    }

    fun stop() {
        trackingActive = false
        locationPermissionMonitor?.stop()
        timer?.cancel()
        // Clearing the handle lets a later activate schedule a new timer.
        timer = null
    }
}
