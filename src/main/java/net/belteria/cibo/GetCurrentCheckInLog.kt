/*
 * Supplies the fixed log text naming getCurrentCheckInData, built only when invoked.
 */
package net.belteria.cibo

object GetCurrentCheckInLog : (() -> String) {

    override fun invoke(): String {
        return "getCurrentCheckInData()"
    }

}
