/*
 * Adapts a CiboException into a one-argument listener callback, keeping the exception and reading
 * its error only when the callback is invoked.
 */
package net.belteria.cibo

import net.belteria.cibo.util.CiboException

/**
 * Reports exception.error through onCheckInFailed rather than onLoginFailed.
 */
internal class CheckInExceptionConsumer(private val exception: CiboException) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke(it: CheckInService.CheckInListener) {
        it.onCheckInFailed(exception.error)
    }
}
