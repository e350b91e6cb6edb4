/*
 * Flags every location update whose location is marked as mock with a forced be-out result. It
 * keeps no state, so each such update yields its own result, while all other events, including
 * null, yield null.
 */
package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.Notification
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2

/**
 * A rule to determine if the traveler's location comes from a mock location provider instead of a real GPS.
 */
class FakeGpsRule : SupervisorRule {
    /**
     * Defers to the SupervisorRule default for replies to notifications.
     */
    override fun checkNotification(notificationCode: NotificationCode, actionId: Int): RuleResult? {
        return super.checkNotification(notificationCode, actionId)
    }

    override fun evaluate(now: DateTime, event: Event2?): RuleResult? {
        if (event == null) return null
        if (event.action != Event2.Action.LocationUpdate) return null
        return if (event.location?.isMockLocation == true) {
            RuleResult(
                notification = Notification.create(NotificationCode.DetectedMockLocation, true),
                checkOutType = CheckOutPayload.CheckOutType.BeOutFakeGPS
            )
        } else null
    }
}
