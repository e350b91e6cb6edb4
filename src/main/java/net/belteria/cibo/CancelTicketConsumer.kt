/*
 * Captures an Error and hands it to onCheckOutFailed of whichever listener the object is applied
 * to.
 */
package net.belteria.cibo

internal class CancelTicketConsumer (private val error: Error) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke(it: CheckInService.CheckInListener) {
        it.onCheckOutFailed(error)
    }
}
