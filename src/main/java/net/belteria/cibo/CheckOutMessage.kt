/*
 * Renders the given stop's string form inside checkOut call-style text, built on each call.
 */
package net.belteria.cibo

internal class CheckOutMessage(private val stop: Stop):() -> String {
    override fun invoke() = "checkOut($stop)"
}
