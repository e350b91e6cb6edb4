/*
 * Returns only the listener's string form, recomputed each time the message is invoked.
 */
package net.belteria.cibo

internal class ValueOfBMessage(private val listener: CheckInService.CheckInListener):() -> String {
    override fun invoke() = "$listener"
}
