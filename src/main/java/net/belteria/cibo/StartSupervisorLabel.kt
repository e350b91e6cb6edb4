/*
 * Returns a fixed call-signature label with no arguments, same on every call.
 */
package net.belteria.cibo

internal object StartSupervisorLabel: () -> String {
    override fun invoke() = "startSupervisor()"
}
