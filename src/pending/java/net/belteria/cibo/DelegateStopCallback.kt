package net.belteria.cibo

/**
 * Tells a listener that tracking stopped.
 */
internal object DelegateStopCallback : (CheckInService.CheckInListener) -> Unit {
    fun accept(listener: CheckInService.CheckInListener) {
        listener.onStop()
    }

    override fun invoke(listener: CheckInService.CheckInListener) {
        accept(listener)
    }
}
