/*
 * Holds an Error and reports it through onCheckInFailed of the listener passed when invoked.
 */
package net.belteria.cibo

internal class CheckInConsumerA(private val error: Error) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke (it: CheckInService.CheckInListener) {
        it.onCheckInFailed(error)
    }
}
