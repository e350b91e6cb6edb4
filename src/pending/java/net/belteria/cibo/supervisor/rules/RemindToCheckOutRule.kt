package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.Notification2
import net.belteria.cibo.Notification2.NotificationAction
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.Stop2
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.DateTimeIntervalCheck
import net.belteria.cibo.util.StopMapper
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2

class RemindToCheckOutRule(now: DateTime) : SupervisorRule {
    private var checkedOut = false
    private var checkOutStop: Stop2? = null
    private var reminder = createReminder(now)

    private fun createReminder(now: DateTime) = DateTimeIntervalCheck(
        lastCheck = now.plusSeconds(DateTime.SECONDS_PER_MINUTE * 30), // TODO: config?
        checkIntervalInSeconds = 10.0 * DateTime.SECONDS_PER_MINUTE, // TODO: config?
        result = Result(
            notification = Notification2.create(
                notificationCode = NotificationCode.RemindToCheckOut,
                isCritical = false,
            ),
            checkOutType = CheckOutPayload.CheckOutType.AssistRemindToCheckOut,
            checkOutStop = null,
            checkOutDateTime = null,
            isCancel = false,
            isUserAction = false,
        )
    )

    override fun checkNotification(notificationCode: NotificationCode, actionId: Int): Result? {
        if (notificationCode != NotificationCode.RemindToCheckOut) return null
        // The check-out action yields CheckOutStarted with the last known stop, and the cancel
        // action sets isCancel. Any other action yields neither but is still a user action.
        return Result(
            notification = if (actionId == NotificationAction.checkOutAction().id) Notification2.create(
                notificationCode = NotificationCode.CheckOutStarted,
                isCritical = true,
                stop = checkOutStop
            ) else null,
            checkOutType = CheckOutPayload.CheckOutType.AssistRemindToCheckOut,
            checkOutStop = null,
            checkOutDateTime = null,
            isCancel = actionId == NotificationAction.cancelAction().id,
            isUserAction = true
        )
    }

    override fun evaluate(now: DateTime, event: Event2?): Result? {
        when (event?.action) {
            // A null routeInfo counts as not checked out.
            Event2.Action.RouteUpdate -> checkedOut = event.routeInfo ?: false
            Event2.Action.Start -> checkOutStop = event.stopInfo?.firstOrNull()?.let(StopMapper::toStop)
            Event2.Action.StopFound -> {
                checkOutStop = event.stopInfo?.firstOrNull()?.let(StopMapper::toStop)
                // Each found stop rebuilds the reminder, restarting the 30-minute delay.
                reminder = createReminder(now)
            }
            else -> Unit
        }

        // While checkedOut is true no reminder is returned, until a later RouteUpdate clears it.
        return if (!checkedOut && reminder.checkInterval(now)) reminder.result
        else null
    }
}
