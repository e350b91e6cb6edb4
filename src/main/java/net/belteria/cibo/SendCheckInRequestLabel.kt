/*
 * Supplies a constant call-signature label naming two parameters; output never changes.
 */
package net.belteria.cibo

internal object SendCheckInRequestLabel: () -> String {
    override fun invoke() = "sendCheckInRequest(payload:,accessToken:)"
}
