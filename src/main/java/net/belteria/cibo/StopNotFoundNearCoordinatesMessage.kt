/*
 * Formats a not-found message quoting the stop's globalId and appending the coordinate's string
 * form, evaluated at each call.
 */
package net.belteria.cibo

import net.belteria.common.geo.Coordinate

internal class StopNotFoundNearCoordinatesMessage(val stop: Stop, val coordinate: Coordinate):() -> String {
    override fun invoke() = "Could not find stop '${stop.globalId}' near specified coordinate $coordinate"
}
