/*
 * Yields the stop's name in quotes and its globalId in parentheses, reading both on each call.
 */
package net.belteria.cibo

internal class VerifyStopNoCoordinatesLogMessage(private val stop: Stop) : () -> String {
    override fun invoke() = "Can not verify stop '${stop.name}' (${stop.globalId}) because no coordinates have been specified"
}
