/*
 * Yields one fixed text about dismissing a second check-in request while one is running.
 */
package net.belteria.cibo

internal object DuplicateCheckInDismissedMessage: () -> String {
    override fun invoke() = "Detected running checkIn request. Dismissing new checkIn request."
}
