/*
 * Yields one fixed failure text for cancelling a check-in, identical on each call.
 */
package net.belteria.cibo

internal object CancelCheckInFailedMessage: () -> String {
    override fun invoke() = "Cancel Check-In failed."
}
