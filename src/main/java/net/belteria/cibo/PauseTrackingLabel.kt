/*
 * Returns a fixed call-signature label; each invocation yields the same literal.
 */
package net.belteria.cibo

internal object PauseTrackingLabel: () -> String {
    override fun invoke() = "pauseTracking()"
}
