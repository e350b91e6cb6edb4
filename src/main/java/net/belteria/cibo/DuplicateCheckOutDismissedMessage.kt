/*
 * Yields one fixed text about dismissing a second check-out request while one is running.
 */
package net.belteria.cibo

internal object DuplicateCheckOutDismissedMessage: () -> String {
    override fun invoke() = "Detected running checkOut request. Dismissing new checkOut request."
}
