/*
 * Returns a fixed not-found message for the current ticket, the same on every call.
 */
package net.belteria.cibo

internal object CurrentTicketNotFoundMessage: () -> String {
    override fun invoke() = "current ticket not found"
}
