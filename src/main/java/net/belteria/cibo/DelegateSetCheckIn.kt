package net.belteria.cibo

/**
 * Reports a fixed error to a listener's onCheckOutFailed.
 */
internal class DelegateSetCheckIn(private val error: Error) : (CheckInService.CheckInListener) -> Unit {

    fun accept(listener: CheckInService.CheckInListener) {
        listener.onCheckOutFailed(error)
    }

    override fun invoke(listener: CheckInService.CheckInListener) {
        accept(listener)
    }

}
