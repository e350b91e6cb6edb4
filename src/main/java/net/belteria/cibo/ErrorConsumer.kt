package net.belteria.cibo

import net.belteria.cibo.util.CiboException

/**
 * Forwards the exception's error to onLoginFailed, not onCheckInFailed.
 */
internal class ErrorConsumer(private val exception: CiboException) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke(it: CheckInService.CheckInListener) {
        it.onLoginFailed(exception.error)
    }
}
