package net.belteria.cibo

/**
 * Passed to listeners as a function; reports the fixed error through onCheckInFailed.
 */
class CheckInDelegateUpdate(private val error: Error) : (CheckInService.CheckInListener) -> Unit {

    fun accept(listener: CheckInService.CheckInListener) {
        listener.onCheckInFailed(error)
    }

    override fun invoke(listener: CheckInService.CheckInListener) {
        accept(listener)
    }

}
