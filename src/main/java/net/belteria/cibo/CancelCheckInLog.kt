/*
 * Supplies the fixed log text naming the cancelCheckIn call, built only when invoked.
 */
package net.belteria.cibo

object CancelCheckInLog : (() -> String) {

    override fun invoke(): String {
        return "cancelCheckIn(callback:)"
    }

}
