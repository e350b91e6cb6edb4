package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.Notification2
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2

interface SupervisorRule {
    data class Result(
        val notification: Notification2?,
        val checkOutType: CheckOutPayload.CheckOutType,
        val checkOutStop: Event2.StopInfo? = null,
        val checkOutDateTime: DateTime? = null,
        val isCancel: Boolean = false,
        val isUserAction: Boolean = false
    ) {
        companion object Factory {
            /**
             * A cancel carries no notification, stop or time, only the type and whether the user
             * triggered it.
             */
            fun createCancel(checkOutType: CheckOutPayload.CheckOutType, isUserAction: Boolean) = Result(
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
    fun checkNotification(notificationCode: NotificationCode, actionId: Int): Result? = null
    fun evaluate(now: DateTime, event: Event2?): Result?
}
