package net.belteria.cibo

import net.belteria.cibo.util.CiboException

/**
 * Reports the error carried by the exception to a listener's onCheckOutFailed.
 */
class DelegateTrackingInfo(private val exception: CiboException) : (CheckInService.CheckInListener) -> Unit {

    fun accept(listener: CheckInService.CheckInListener) {
        listener.onCheckOutFailed(exception.error)
    }

    override fun invoke(listener: CheckInService.CheckInListener) {
        accept(listener)
    }

}
