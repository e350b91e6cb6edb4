/*
 * Schedules escalating warnings while the traveler stays at a stop. A found stop, start or resume
 * rebuilds the timers from the current time, a lost stop clears them, and every evaluate call
 * checks whether one is due. The longest duration yields a forced check-out and the others yield
 * warnings. A reply to any of these codes either continues the check or starts a check-out.
 */
package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.Notification
import net.belteria.cibo.Notification.Action as NotificationAction
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.DateTimeCheck
import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2

open class MaxStopStayDurationRule(
    private val durations: List<Int> = listOf(30, 40, 50, 60)
) : SupervisorRule {

    /**
     * Ordered latest first, as built by buildWarnings; an empty list means no stop is being timed.
     */
    private var activeWarnings: List<DateTimeCheck> = emptyList()

    override fun checkNotification(notificationCode: NotificationCode, actionId: Int): RuleResult? {
        val isRelevantCode = notificationCode == NotificationCode.MaxStopStayDurationExceeded
                || notificationCode == NotificationCode.MaxStopStayDurationExceededWarning
                || notificationCode == NotificationCode.MaxStopStayDurationExceededLastWarning
        if (!isRelevantCode) return null

        val actions = Notification.Action.Companion
        return when (actionId) {
            actions.createContinueAction().code -> RuleResult.of(
                CheckOutPayload.CheckOutType.BeOutMaxStopStayPeriod,
                checkCurrent = true
            )

            actions.createCheckOutAction().code -> RuleResult(
                Notification.create(NotificationCode.CheckOutStarted, true),
                checkOutType = CheckOutPayload.CheckOutType.BeOutMaxStopStayPeriod,
                saveCheckOut = true
            )

            else -> null
        }
    }

    override fun evaluate(now: DateTime, event: Event2?): RuleResult? {
        // A null event falls through, so timer-only calls still check for due warnings.
        when (event?.action) {
            Event2.Action.StopFound, Event2.Action.Start, Event2.Action.Resume -> {
                activeWarnings = buildWarnings(now)
                return null
            }

            Event2.Action.StopLost -> {
                activeWarnings = emptyList()
                return null
            }

            else -> Unit
        }

        if (activeWarnings.isEmpty()) return null

        // The list is latest first, so its last entry is the earliest check, and nothing can be
        // due before it.
        if (activeWarnings.last().dateTime.compareWith(now) > 0) return null

        // Checks are tried latest first, and every earlier-scheduled check is then marked fired,
        // so only the furthest level reached is reported and lower ones never follow. For example,
        // if the 40-minute check fires first, the 30-minute one is suppressed.
        for (i in activeWarnings.indices) {
            if (activeWarnings[i].tryFire(now)) {
                val result = activeWarnings[i].result
                for (j in i until activeWarnings.size) activeWarnings[j].hasFired = true
                return result
            }
        }
        return null
    }

    open fun buildWarnings(now: DateTime): List<DateTimeCheck> {
        // Empty durations return from buildWarnings with no timers. Otherwise the descending sort
        // makes the largest value the forced final check; the defaults give checks at 60, 50, 40
        // and 30 minutes from now.
        val safeDurations = durations.ifEmpty { return emptyList() }.sortedDescending()
        val maxDuration = safeDurations.first()
        return safeDurations.mapIndexed { index, duration ->
            val code = when (index) {
                0 -> NotificationCode.MaxStopStayDurationExceeded
                1 -> NotificationCode.MaxStopStayDurationExceededLastWarning
                else -> NotificationCode.MaxStopStayDurationExceededWarning
            }
            DateTimeCheck(
                dateTime = now.plusSeconds(duration * SECONDS_PER_MINUTE),
                result = RuleResult(
                    notification = Notification.create(
                        code = code,
                        forcedCheckOut = index == 0,
                        maxDuration = maxDuration,
                        currentDuration = duration,
                    ),
                    checkOutType = CheckOutPayload.CheckOutType.BeOutMaxStopStayPeriod
                )
            )
        }
    }

   companion object {
       private const val SECONDS_PER_MINUTE = 60
   }
}
