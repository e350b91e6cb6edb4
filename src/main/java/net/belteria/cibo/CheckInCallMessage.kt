/*
 * Renders the nullable check-in inside call-style text; a null check-in prints as null.
 */
package net.belteria.cibo

internal class CheckInCallMessage(val checkIn: CheckInData?):() -> String {
    override fun invoke() = "checkIn($checkIn)"
}
