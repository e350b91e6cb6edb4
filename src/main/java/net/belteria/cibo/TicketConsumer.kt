/*
 * Captures an Error and hands it to onCheckOutFailed of the listener it is applied to.
 */
package net.belteria.cibo

internal class TicketConsumer (private val error: Error) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke(it: CheckInService.CheckInListener) {
        it.onCheckOutFailed(error)
    }
}
