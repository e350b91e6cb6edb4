/*
 * Detects that a traveler who left a stop is moving too slowly to be riding a vehicle. A lost stop
 * starts tracking, location updates add speed samples, and a found stop or poor accuracy resets
 * everything. Vehicle updates store snapshots, which block detection while they are non-empty.
 * Once a minute has passed with a slow average, evaluate returns a warning and schedules a forced
 * be-out two minutes later plus a ten-minute repeat check. Replies either end the session or start
 * a check-out.
 */
package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.Notification.Action as NotificationAction
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.Notification
import net.belteria.cibo.Stop
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.DateTimeCheck
import net.belteria.cibo.supervisor.DateTimeIntervalCheck
import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.cibo.util.toStop
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2
import kotlin.math.abs

class StoppedUsingPublicTransportRule : SupervisorRule {
    private var stopTracking: Boolean = false
    private var speedSum = 0.0
    private var speedSamples = 0
    /**
     * Time of the last StopLost; the average speed is judged only 60 seconds after it.
     */
    private var stopTime: DateTime = DateTime()
    private var lastLocation: Event2? = null
    /**
     * Set by each VehicleUpdate and not cleared by resetState, so a non-empty list keeps blocking
     * detection until a later update replaces it.
     */
    private var vehicleSnapshots: List<Event2.VehicleInfo> = emptyList()
    /**
     * Repeat check, consulted only while no be-out is scheduled.
     */
    private var pendingCheck: DateTimeIntervalCheck? = null
    private var activeNotification: DateTimeCheck? = null
    private var stopInfo: Stop? = null

    override fun checkNotification(notificationCode: NotificationCode, actionId: Int): RuleResult? {
        val isRelevantCode = notificationCode == NotificationCode.StoppedUsingPublicTransportBeOut
                || notificationCode == NotificationCode.StoppedUsingPublicTransportWarning
        if (!isRelevantCode) return null

        val actions = Notification.Action.Companion
        return when (actionId) {
            // Continue ends the whole session, including any scheduled be-out.
            actions.createContinueAction().code -> {
                endSession()
                RuleResult.of(
                    CheckOutPayload.CheckOutType.BeOutStoppedUsingPublicTransport,
                    checkCurrent = true
                )
            }

            // Check-out clears only the scheduled be-out, leaving tracking and the repeat check in
            // place.
            actions.createCheckOutAction().code -> {
                activeNotification = null
                RuleResult(
                    Notification.create(NotificationCode.CheckOutStarted, true),
                    checkOutType = CheckOutPayload.CheckOutType.BeOutStoppedUsingPublicTransport,
                    saveCheckOut = true
                )
            }

            else -> null
        }
    }

    override fun evaluate(now: DateTime, event: Event2?): RuleResult? {
        updateTracking(now, event)

        // A due be-out ends tracking and is returned.
        activeNotification?.let { notification ->
            if (notification.tryFire(now)) {
                resetState()
                return notification.result
            }
        }

        // While a be-out is scheduled, nothing else is evaluated.
        if (activeNotification != null) return null

        // Reached only after a check-out reply has cleared the be-out while the repeat check
        // remains; until it triggers, it also blocks new detection. When it triggers, a fresh
        // be-out is scheduled 120 seconds later and the stored warning is returned.
        pendingCheck?.let { check ->
            if (check.checkInterval(now)) {
                activeNotification = DateTimeCheck(
                    dateTime = now.plusSeconds(WARNING_INTERVAL_SECONDS),
                    result = beOutNotification()
                )
                pendingCheck = null
                return check.result
            }
            return null
        }

        if (!stopTracking || vehicleSnapshots.isNotEmpty()) return null
        if (now.secondsSince(stopTime) < AVERAGE_SPEED_THRESHOLD_SECONDS) return null
        if (speedSamples == 0) return null

        // Samples are in m/s. For example, 1.0, 2.0 and 1.5 m/s average 1.5 m/s, which is 5.4 km/h
        // and counts as slow.
        val averageSpeedKmh = (speedSum / speedSamples.toDouble()) * 3.6
        // An average above 10 km/h ends tracking until the next lost stop.
        if (averageSpeedKmh > SLOW_SPEED_THRESHOLD_KMH) {
            resetState()
            return null
        }

        activeNotification = DateTimeCheck(
            dateTime = now.plusSeconds(WARNING_INTERVAL_SECONDS),
            result = beOutNotification()
        )
        pendingCheck = DateTimeIntervalCheck(
            dateTime = now.plusSeconds(WARNING_REPEAT_INTERVAL_SECONDS),
            interval = WARNING_REPEAT_INTERVAL_SECONDS.toDouble(),
            result = warningNotification()
        )

        return warningNotification()
    }

    private fun beOutNotification() = RuleResult(
        Notification.create(NotificationCode.StoppedUsingPublicTransportBeOut, true, stopInfo),
        checkOutType = CheckOutPayload.CheckOutType.BeOutStoppedUsingPublicTransport
    )

    fun endSession() = resetState()

    private fun resetState() {
        activeNotification = null
        pendingCheck = null
        stopTracking = false
        speedSamples = 0
        speedSum = 0.0
    }

    private fun updateTracking(now: DateTime, event: Event2?) {
        if (event == null) return

        when (event.action) {
            Event2.Action.StopFound -> {
                resetState()
            }

            Event2.Action.StopLost -> {
                val stopInfo = event.stopInfo?.firstOrNull()
                this.stopInfo = stopInfo?.toStop()
                stopTime = now
                stopTracking = true
            }

            Event2.Action.LocationUpdate -> {
                // Speed is accumulated before lastLocation is replaced, so a derived speed uses
                // the previous update.
                event.location?.let { accumulateSpeed(now, it) }
                lastLocation = event
            }

            Event2.Action.VehicleUpdate -> {
                vehicleSnapshots = event.vehicleInfo ?: emptyList()
            }

            else -> Unit
        }
    }

    private fun accumulateSpeed(now: DateTime, location: Event2.Location2) {
        if (!stopTracking) return

        // A missing accuracy counts as 0 m; an accuracy worse than 300 m resets all tracking.
        val accuracy = location.accuracy ?: 0
        if (accuracy > GPS_ACCURACY_THRESHOLD_METERS) {
            resetState()
            return
        }

        val reportedSpeed = location.speed
        // A positive reported speed is used on its own and counted only above 0.27 m/s, about 0.97
        // km/h. A missing or non-positive speed falls through to the derived speed.
        if (reportedSpeed != null && reportedSpeed > 0.0) {
            if (reportedSpeed > MIN_SPEED_TO_TRACK_MS) {
                speedSum += reportedSpeed
                speedSamples++
            }
            return
        }

        // Without a reported speed, derive it from the distance to the previous location.
        val previous = lastLocation ?: return
        val current = location.coordinate ?: return
        val previousWgs84 = previous.location?.coordinate ?: return

        val distance = current.distanceTo(previousWgs84)
        val timeGap = abs(now.secondsSince(previous.datetime))
        // For example, 30 m moved over 20 s gives 1.5 m/s, which is counted.
        val speed = distance / timeGap
        if (speed > MIN_SPEED_TO_TRACK_MS) {
            speedSum += speed
            speedSamples++
        }
    }

    companion object {
        private const val AVERAGE_SPEED_THRESHOLD_SECONDS = 60.0
        private const val WARNING_INTERVAL_SECONDS = 120 // delay of the final be-out notification
        private const val WARNING_REPEAT_INTERVAL_SECONDS = 600 // repeat interval
        private const val SLOW_SPEED_THRESHOLD_KMH = 10.0
        private const val MIN_SPEED_TO_TRACK_MS = 0.27
        private const val GPS_ACCURACY_THRESHOLD_METERS = 300

    }

    /**
     * Non-forced warning carrying the stop that was left; both the first warning and the repeat
     * check use it.
     */
    private fun warningNotification() = RuleResult(
        Notification.create(NotificationCode.StoppedUsingPublicTransportWarning, false, stopInfo, 2, 0),
        checkOutType = CheckOutPayload.CheckOutType.BeOutStoppedUsingPublicTransport,
    )
}
