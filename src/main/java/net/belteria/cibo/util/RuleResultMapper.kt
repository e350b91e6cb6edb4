/*
 * Maps a supervisor rule result to a check-out tracking record, stamped with the current time and
 * the result's check-out type code.
 */
package net.belteria.cibo.util

import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.common.util.DateTime
import net.belteria.cibo.supervisor.rules.SupervisorRule
import net.belteria.tracking.Bundle

internal fun Bundle.CheckOutInfo.CheckOutInfoCompanion.toTrackingDetail(result: SupervisorRule.RuleResult) =
    Bundle.CheckOutInfo(
        DateTime(),
        result.checkOutType.code,
        when {
            // Cancel is checked first, so it wins over a forced check-out; anything else becomes
            // Assist.
            result.isCancel -> Bundle.CheckOutInfo.Action.Cancel
            result.notification?.isForcedCheckOut == true -> Bundle.CheckOutInfo.Action.CheckOut
            else -> Bundle.CheckOutInfo.Action.Assist
        }
    )
