/*
 * Supplies the fixed log text naming getCurrentTicket, built only when invoked.
 */
package net.belteria.cibo

object GetCurrentTicketLog : (() -> String) {

    override fun invoke(): String {
        return "getCurrentTicket()"
    }

}
