package net.belteria.cibo

import net.belteria.cibo.util.CiboException

/**
 * Forwards the exception's error to onError, not onCheckInFailed.
 */
internal class ErrorConsumer(private val exception: CiboException) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke(it: CheckInService.CheckInListener) {
        it.onError(exception.error)
    }
}
