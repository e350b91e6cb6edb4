package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.Notification2
import net.belteria.cibo.Notification2.NotificationAction
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult

/**
 * Reuses the detection of the base rule but raises a non-mandatory suggestion instead of a be-out.
 */
class ExitVehicleNoTransitStationSuggestionRule : ExitVehicleNoTransitStationRule() {

    override fun checkNotification(notificationCode: NotificationCode, actionId: Int) =
        if (notificationCode != NotificationCode.ExitVehicleNoTransitStationSuggestion) null
        else {
            // Only the check-out action starts a check-out notification. Other actions still
            // return a result that saves the check-out.
            val notification =
                if (actionId == NotificationAction.checkOut().id())
                    Notification2.create(NotificationCode.CheckOutStarted, true)
                else null

            RuleResult(
                notification,
                checkOutType = CheckOutPayload.CheckOutType.AssistExitVehicleNoTransitStation,
                checkCurrent = actionId == NotificationAction.beOut().id(),
                saveCheckOut = true
            )
        }

    /**
     * Overrides the result that the base rule returns when its timer expires.
     */
    override fun exitNotification() = RuleResult(
        Notification2.create(NotificationCode.ExitVehicleNoTransitStationSuggestion, false),
        CheckOutPayload.CheckOutType.AssistExitVehicleNoTransitStation
    )

}
