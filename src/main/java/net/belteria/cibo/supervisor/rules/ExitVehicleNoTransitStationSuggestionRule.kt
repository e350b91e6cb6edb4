/*
 * Reuses the inherited exit-vehicle detection in evaluate but, through the template method, fires
 * a non-forced suggestion instead of the forced be-out. It also answers the traveler's reply to
 * that suggestion.
 */
package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.Notification
import net.belteria.cibo.Notification.Action as NotificationAction
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult

class ExitVehicleNoTransitStationSuggestionRule : ExitVehicleNoTransitStationRule() {

    /**
     * Other codes give null. For the suggestion, every reply saves an assisted check-out; only the
     * check-out action adds a CheckOutStarted notification, and only continue sets checkCurrent.
     */
    override fun checkNotification(notificationCode: NotificationCode, actionId: Int) =
        if (notificationCode != NotificationCode.ExitVehicleNoTransitStationSuggestion) null
        else {
            val notification =
                if (actionId == Notification.Action.createCheckOutAction().code)
                    Notification.create(NotificationCode.CheckOutStarted, true)
                else null

            RuleResult(
                notification,
                checkOutType = CheckOutPayload.CheckOutType.AssistExitVehicleNoTransitStation,
                checkCurrent = actionId == Notification.Action.createContinueAction().code,
                saveCheckOut = true
            )
        }

    override fun exitNotification() = RuleResult(
        Notification.create(NotificationCode.ExitVehicleNoTransitStationSuggestion, false),
        CheckOutPayload.CheckOutType.AssistExitVehicleNoTransitStation
    )

}
