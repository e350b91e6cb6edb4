/*
 * Produces the same not-found text as StopNotFoundNearCoordinatesMessage, except that the globalId
 * is left without quotes.
 */
package net.belteria.cibo

import net.belteria.common.geo.Coordinate

internal class StopNotFoundNearCoordinatesPlainMessage(val stop: Stop, val coordinate: Coordinate) : () -> String {
    override fun invoke(): String = "Could not find stop ${stop.globalId} near specified coordinate $coordinate"
}
