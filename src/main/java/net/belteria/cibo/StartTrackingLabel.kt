/*
 * Supplies a constant call-signature label; each invocation returns the same literal.
 */
package net.belteria.cibo

internal object StartTrackingLabel: () -> String {
    override fun invoke() = "startTracking()"
}
