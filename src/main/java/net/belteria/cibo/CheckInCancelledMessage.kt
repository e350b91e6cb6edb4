/*
 * Returns a constant cancellation message; no fields, so output never varies.
 */
package net.belteria.cibo

internal object CheckInCancelledMessage: () -> String {
    override fun invoke() = "Check-In cancelled."
}
