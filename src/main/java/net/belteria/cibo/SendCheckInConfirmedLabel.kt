/*
 * Returns a fixed call-signature label naming two parameters, identical on each call.
 */
package net.belteria.cibo

internal object SendCheckInConfirmedLabel: () -> String {
    override fun invoke() = "sendCheckInConfirmed(tripId:,accessToken:)"
}
