package net.belteria.cibo

/**
 * Tells a listener that the login succeeded (the login notice can close).
 */
internal object DelegateCloseNotifier : (CheckInService.CheckInListener) -> Unit {
    fun accept(listener: CheckInService.CheckInListener) {
        listener.onDidLogin()
    }

    override fun invoke(listener: CheckInService.CheckInListener) {
        accept(listener)
    }
}
