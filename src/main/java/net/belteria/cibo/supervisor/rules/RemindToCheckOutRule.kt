/*
 * Reminds the user to check out, repeatedly, while the trip is not checked out. In evaluate, route
 * updates set checkedOut from routeInfo, with null counting as false. Start and stop-found events
 * record the first stop as checkOutStop, and each stop-found also rebuilds the reminder from that
 * event's time. While checkedOut is false, the reminder's result is returned whenever its interval
 * check passes. checkNotification turns the user's answer into a user-action result: the check-out
 * action adds a forced CheckOutStarted notification carrying the saved stop, the cancel action
 * sets isCancel, and any other action id gives neither.
 */
package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.cibo.Notification
import net.belteria.cibo.Notification.Action as NotificationAction
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.Stop
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.DateTimeIntervalCheck
import net.belteria.cibo.util.toStop
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2

class RemindToCheckOutRule(now: DateTime) : SupervisorRule {
    private var checkedOut = false
    private var checkOutStop: Stop? = null
    /**
     * Built from the constructor's time, so the first reminder is timed from rule creation:
     * dateTime is now plus 30 times SECONDS_PER_MINUTE, and the interval is 10 times
     * SECONDS_PER_MINUTE.
     */
    private var reminder = createReminder(now)

    private fun createReminder(now: DateTime) = DateTimeIntervalCheck(
        dateTime = now.plusSeconds(DateTime.SECONDS_PER_MINUTE * 30), // TODO: config?
        interval = 10.0 * DateTime.SECONDS_PER_MINUTE, // TODO: config?
        result = RuleResult(
            notification = Notification.create(
                code = NotificationCode.RemindToCheckOut,
                forcedCheckOut = false,
            ),
            checkOutType = CheckOutPayload.CheckOutType.AssistRemindToCheckOut,
            checkOutStop = null,
            checkOutDateTime = null,
            isCancel = false,
            isUserAction = false,
        )
    )

    override fun checkNotification(notificationCode: NotificationCode, actionId: Int): RuleResult? {
        if (notificationCode != NotificationCode.RemindToCheckOut) return null
        return RuleResult(
            notification = if (actionId == NotificationAction.createCheckOutAction().code) Notification.create(
                code = NotificationCode.CheckOutStarted,
                forcedCheckOut = true,
                stop = checkOutStop
            ) else null,
            checkOutType = CheckOutPayload.CheckOutType.AssistRemindToCheckOut,
            checkOutStop = null,
            checkOutDateTime = null,
            isCancel = actionId == NotificationAction.createCancelAction().code,
            isUserAction = true
        )
    }

    override fun evaluate(now: DateTime, event: Event2?): RuleResult? {
        when (event?.action) {
            Event2.Action.RouteUpdate -> checkedOut = event.routeInfo ?: false
            Event2.Action.Start -> checkOutStop = event.stopInfo?.firstOrNull()?.toStop()
            Event2.Action.StopFound -> {
                checkOutStop = event.stopInfo?.firstOrNull()?.toStop()
                reminder = createReminder(now)
            }
            else -> Unit
        }

        return if (!checkedOut && reminder.checkInterval(now)) reminder.result
        else null
    }
}
