/*
 * Returns a fixed call-signature label with no arguments, identical on every call.
 */
package net.belteria.cibo

internal object StopTrackingLabel: () -> String {
    override fun invoke() = "stopTracking()"
}
