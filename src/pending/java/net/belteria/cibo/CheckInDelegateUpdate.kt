package net.belteria.cibo

/**
 * Passed to listeners as a function; reports the fixed error through onUpdateError, not onError.
 */
class CheckInDelegateUpdate(private val error: Error) : (CheckInService.CheckInListener) -> Unit {

    fun accept(listener: CheckInService.CheckInListener) {
        listener.onUpdateError(error)
    }

    override fun invoke(listener: CheckInService.CheckInListener) {
        accept(listener)
    }

}
