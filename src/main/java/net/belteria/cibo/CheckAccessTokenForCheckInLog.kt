/*
 * Supplies the fixed log text naming checkAccessTokenForCheckIn, built only when invoked.
 */
package net.belteria.cibo

object CheckAccessTokenForCheckInLog : (() -> String) {

    override fun invoke(): String {
        return "checkAccessTokenForCheckIn()"
    }

}
