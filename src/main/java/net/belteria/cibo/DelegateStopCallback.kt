package net.belteria.cibo

/**
 * Tells a listener that the user was logged out.
 */
internal object DelegateStopCallback : (CheckInService.CheckInListener) -> Unit {
    fun accept(listener: CheckInService.CheckInListener) {
        listener.onDidLogout()
    }

    override fun invoke(listener: CheckInService.CheckInListener) {
        accept(listener)
    }
}
