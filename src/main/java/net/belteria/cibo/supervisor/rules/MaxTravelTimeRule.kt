/*
 * Enforces a travel window from validFrom to validTo. At construction it precomputes a forced
 * check-out at validTo and warnings a given number of minutes before it. Each evaluate call
 * reports the latest due check once, a Resume re-arms all checks, and only a check-out reply to
 * these codes produces a result.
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

class MaxTravelTimeRule(
    validFrom: DateTime,
    validTo: DateTime,
    maxTravelTimeWarnings: List<Int> = listOf(10, 20, 30)
) : SupervisorRule {
    /**
     * The first entry is the forced check at validTo, followed by warnings sorted by minutes
     * ascending, so the times run from latest to earliest.
     */
    private val warnings: List<DateTimeCheck>

    init {
        // Truncated to whole minutes; a window of 95.5 minutes gives 95.
        val maxDurationMinutes = (validTo.secondsSince(validFrom) / 60).toInt()
        warnings = buildList {
            add(
                DateTimeCheck(
                    dateTime = validTo,
                    result = RuleResult(
                        Notification.create(
                            code = NotificationCode.MaxTravelTimeExceeded,
                            forcedCheckOut = true,
                            maxDuration = maxDurationMinutes
                        ),
                        checkOutType = CheckOutPayload.CheckOutType.BeOutMaxTravelTime
                    )
                )
            )
            addAll(
                maxTravelTimeWarnings.sorted().mapIndexed { index, minutes ->
                    val missingTime = validTo.minusSeconds(minutes * 60)
                    // The smallest lead time lies closest to validTo, so it is the last warning.
                    // With the defaults 10, 20 and 30, it falls 10 minutes before validTo, with
                    // currentDuration 95 - 10 = 85 for a 95-minute window.
                    val code = if (index == 0)
                        NotificationCode.MaxTravelTimeExceededLastWarning
                    else NotificationCode.MaxTravelTimeExceededWarning

                    DateTimeCheck(
                        dateTime = missingTime,
                        result = RuleResult(
                            Notification.create(
                                code = code,
                                forcedCheckOut = false,
                                maxDuration = maxDurationMinutes,
                                currentDuration = maxDurationMinutes - minutes
                            ),
                            checkOutType = CheckOutPayload.CheckOutType.BeOutMaxTravelTime
                        )
                    )
                }
            )
        }
    }

    override fun checkNotification(notificationCode: NotificationCode, actionId: Int): RuleResult? {
        val isRelevantCode = notificationCode == NotificationCode.MaxTravelTimeExceeded
                || notificationCode == NotificationCode.MaxTravelTimeExceededWarning
                || notificationCode == NotificationCode.MaxTravelTimeExceededLastWarning
        if (!isRelevantCode) return null

        val actions = Notification.Action.Companion
        // The continue action and any other action id give null.
        return if (actionId == actions.createCheckOutAction().code) {
            RuleResult(
                notification = Notification.create(NotificationCode.CheckOutStarted, true),
                checkOutType = CheckOutPayload.CheckOutType.BeOutMaxTravelTime,
                saveCheckOut = true
            )
        } else null
    }

    override fun evaluate(now: DateTime, event: Event2?): RuleResult? {
        // The last entry is the earliest check, which is validTo itself when no warnings are
        // given. Before it nothing can be due, and even a Resume is ignored.
        if (now.compareWith(warnings.last().dateTime) < 0) return null

        // Clears every fired flag, so checks already reported can fire again after a resume.
        if (event?.action == Event2.Action.Resume) {
            warnings.forEach { it.hasFired = false }
            return null
        }

        // The latest due check wins, and it and all earlier ones are marked fired, so each level
        // reached gives one result and no lower warning follows.
        for (i in warnings.indices) {
            if (warnings[i].tryFire(now)) {
                val result = warnings[i].result
                for (j in i until warnings.size) warnings[j].hasFired = true
                return result
            }
        }

        return null
    }
}
