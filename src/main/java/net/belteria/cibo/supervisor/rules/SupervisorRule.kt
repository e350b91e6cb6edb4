package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.Notification
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2

interface SupervisorRule {
    data class RuleResult(
        val notification: Notification?,
        val checkOutType: CheckOutPayload.CheckOutType,
        val checkOutStop: Event2.StopInfo? = null,
        val checkOutDateTime: DateTime? = null,
        val isCancel: Boolean = false,
        val isUserAction: Boolean = false,
        /** The check-out this result starts is kept, so it can be sent later. */
        val saveCheckOut: Boolean = false,
        /** The current position decides, instead of the rule, whether the trip ends here. */
        val checkCurrent: Boolean = false,
    ) {
        companion object Factory {
            /**
             * A result without a notification, e.g. for a user's answer that needs no new message.
             */
            fun of(checkOutType: CheckOutPayload.CheckOutType, checkCurrent: Boolean = false) =
                RuleResult(notification = null, checkOutType = checkOutType, checkCurrent = checkCurrent)

            /**
             * A cancel carries no notification, stop or time, only the type and whether the user
             * triggered it.
             */
            fun createCancel(checkOutType: CheckOutPayload.CheckOutType, isUserAction: Boolean) = RuleResult(
                notification = null,
                checkOutType = checkOutType,
                checkOutStop = null,
                checkOutDateTime = null,
                isCancel = true,
                isUserAction = isUserAction,
            )
        }
    }

    /**
     * The default ignores every notification response, so a rule that posts no notification need
     * not handle it.
     */
    fun checkNotification(notificationCode: NotificationCode, actionId: Int): RuleResult? = null
    fun evaluate(now: DateTime, event: Event2?): RuleResult?
}
