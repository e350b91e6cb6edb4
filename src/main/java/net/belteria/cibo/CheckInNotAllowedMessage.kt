/*
 * Builds a refusal message naming the stop in quotes with its id in parentheses.
 */
package net.belteria.cibo

internal class CheckInNotAllowedMessage(private val stopName: String, val stopId: String): () -> String {
    override fun invoke() = "CheckIn at stop '${stopName}' (${stopId}) is not allowed."
}
