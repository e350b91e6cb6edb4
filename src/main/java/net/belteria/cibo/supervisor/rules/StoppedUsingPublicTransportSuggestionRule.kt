/*
 * Turns the public-transport detection into a single non-forced suggestion. Every event is
 * forwarded to a private StoppedUsingPublicTransportRule, and whenever that rule returns anything,
 * its session is ended and the same suggestion result is returned.
 */
package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.Notification
import net.belteria.cibo.Notification.Action as NotificationAction
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2

class StoppedUsingPublicTransportSuggestionRule : SupervisorRule {
    private val stoppedRule = StoppedUsingPublicTransportRule()
    private val suggestionNotification = RuleResult(
        notification = Notification.create(NotificationCode.StoppedUsingPublicTransportSuggestion, false),
        checkOutType = CheckOutPayload.CheckOutType.AssistLeftStationOnFoot
    )

    /**
     * Every reply to the suggestion saves an assisted check-out. Only the check-out action adds
     * CheckOutStarted, and only continue sets checkCurrent.
     */
    override fun checkNotification(notificationCode: NotificationCode, actionId: Int): RuleResult? {
        if (notificationCode != NotificationCode.StoppedUsingPublicTransportSuggestion) return null

        val actions = Notification.Action.Companion
        return RuleResult(
            saveCheckOut = true,
            checkOutType = CheckOutPayload.CheckOutType.AssistLeftStationOnFoot,
            checkCurrent = actionId == actions.createContinueAction().code,
            notification = if (actionId == actions.createCheckOutAction().code)
                Notification.create(NotificationCode.CheckOutStarted, true) else null
        )
    }

    override fun evaluate(now: DateTime, event: Event2?): RuleResult? {
        // Forwarding every event keeps the inner tracking current. Ending the session after any
        // hit means no be-out or repeat warning follows, and tracking restarts only at a new lost
        // stop.
        stoppedRule.evaluate(now, event) ?: return null
        stoppedRule.endSession()
        return suggestionNotification
    }
}
