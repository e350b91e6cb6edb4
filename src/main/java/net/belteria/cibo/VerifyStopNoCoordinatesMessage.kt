/*
 * Produces the same string as VerifyStopNoCoordinatesLogMessage from the stop's name and globalId.
 */
package net.belteria.cibo

internal class VerifyStopNoCoordinatesMessage(private val stop: Stop):() -> String {
    override fun invoke() = "Can not verify stop '${stop.name}' (${stop.globalId}) because no coordinates have been specified"
}
