/*
 * Supplies a constant call-signature label; each invocation returns the same literal.
 */
package net.belteria.cibo

internal object GetNearbyStopsLabel: () -> String {
    override fun invoke() = "getNearbyStops(callback:)"
}
