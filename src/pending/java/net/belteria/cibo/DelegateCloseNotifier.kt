package net.belteria.cibo

/**
 * Tells a listener that the service closed.
 */
internal object DelegateCloseNotifier : (CheckInService.CheckInListener) -> Unit {
    fun accept(listener: CheckInService.CheckInListener) {
        listener.onClose()
    }

    override fun invoke(listener: CheckInService.CheckInListener) {
        accept(listener)
    }
}
