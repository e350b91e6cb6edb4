/*
 * Stores an Error and, applied to a CheckInListener, delivers it as a failed check-in.
 */
package net.belteria.cibo

internal class CheckInConsumerB(private val error: Error) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke (it: CheckInService.CheckInListener) {
        it.onCheckInFailed(error)
    }
}
