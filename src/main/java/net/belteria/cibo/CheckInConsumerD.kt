/*
 * Wraps an Error so any CheckInListener it is applied to receives onCheckInFailed with it.
 */
package net.belteria.cibo

internal class CheckInConsumerD(private val error: Error) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke (it: CheckInService.CheckInListener) {
        it.onCheckInFailed(error)
    }
}
