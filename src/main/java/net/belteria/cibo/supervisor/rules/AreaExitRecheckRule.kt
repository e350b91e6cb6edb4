/*
 * Decides a forced check-out when a stop-found or check-in event's first stop lies outside the
 * area of validity and is not ignored. Events whose first stop is inside the area are kept in
 * lastTrackingEvent, and that saved event's first stop becomes the result's check-out stop.
 */
package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.cibo.Notification
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2

class AreaExitRecheckRule(private val areaOfValidity: Configuration2.AreaOfValidity) : SupervisorRule {
    /**
     * Null until an in-area stop arrives, so an outside stop seen first gives a result with no
     * check-out stop.
     */
    private var lastTrackingEvent: Event2? = null

    override fun evaluate(now: DateTime, event: Event2?): RuleResult? {
        if (event == null || (event.action != Event2.Action.StopFound && event.action != Event2.Action.CheckIn)) return null
        val stop = event.stopInfo?.firstOrNull() ?: return null
        if (areaOfValidity.isStopInArea(stop)) {
            lastTrackingEvent = event
            return null
        }
        if (areaOfValidity.isStopIgnored(stop)) return null
        val ruleResult = RuleResult(
            notification = Notification.create(
                code = NotificationCode.LeftValidTrafficNetwork,
                forcedCheckOut = true
            ),
            checkOutType = CheckOutPayload.CheckOutType.BeOutLeftValidTrafficNetwork,
            checkOutStop = lastTrackingEvent?.stopInfo?.firstOrNull(),
            checkOutDateTime = null,
            isCancel = false,
            isUserAction = false
        )
        return ruleResult
    }
}
