/*
 * Holds a CiboException and, when applied to a CheckInListener, reports the exception's error as a
 * failed check-in.
 */
package net.belteria.cibo

import net.belteria.cibo.util.CiboException

internal class CheckInIdConsumer(private val exception: CiboException) : (CheckInService.CheckInListener) -> Unit {
    override fun invoke(it: CheckInService.CheckInListener) {
        it.onCheckInFailed(exception.error)
    }
}
