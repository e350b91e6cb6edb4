/*
 * Keeps one Error and forwards it to the given listener's onCheckInFailed on each invocation.
 */
package net.belteria.cibo

internal class CheckInConsumerC(private val error: Error) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke (it: CheckInService.CheckInListener) {
        it.onCheckInFailed(error)
    }
}
