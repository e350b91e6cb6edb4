/*
 * Checks each location update, or the first stop's coordinate of a stop-found event, against the
 * area of validity, and returns a forced check-out result when that point lies outside. It keeps
 * no state, so every outside point yields a fresh result, and any other action, a missing
 * coordinate or a null event yields null.
 */
package net.belteria.cibo.supervisor.rules

import net.belteria.cibo.supervisor.rules.SupervisorRule.RuleResult
import net.belteria.cibo.Notification
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.common.geo.Coordinate
import net.belteria.common.util.DateTime
import net.belteria.tracking.Event2

class AreaExitRule(private val areaOfValidity: Configuration2.AreaOfValidity) : SupervisorRule {
    override fun evaluate(now: DateTime, event: Event2?): RuleResult? {
        if (event == null) return null
        val coordinate = when (event.action) {
            Event2.Action.LocationUpdate -> event.location?.coordinate ?: return null
            Event2.Action.StopFound -> {
                // The stop's lat and lon are copied into a new Coordinate, which
                // isCoordinateInArea receives on this branch.
                val stopCoordinate = event.stopInfo?.firstOrNull()?.coordinate ?: return null
                Coordinate(
                    lat = stopCoordinate.lat,
                    lon = stopCoordinate.lon
                )
            }
            else -> return null
        }
        // The result names no check-out stop or time, and a point inside the area returns null.
        return if(!areaOfValidity.isCoordinateInArea(coordinate)) {
            RuleResult(
                notification = Notification.create(
                    code = NotificationCode.LeftValidTrafficNetwork,
                    forcedCheckOut = true
                ),
                checkOutType = CheckOutPayload.CheckOutType.BeOutLeftValidTrafficNetwork,
                checkOutStop = null,
                checkOutDateTime = null,
                isCancel = false,
                isUserAction = false
            )
        } else null
    }
}
