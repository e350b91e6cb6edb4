/*
 * Supplies one fixed status string; every call returns the same literal.
 */
package net.belteria.cibo

internal object AlreadyTrackingMessage: () -> String {
    override fun invoke() = "already tracking"
}
