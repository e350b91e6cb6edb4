/*
 * Supplies the fixed text "Other Exception" from a no-argument string function, used as-is.
 */
package net.belteria.cibo.http

object OtherExceptionMessage : () -> String {
    override fun invoke(): String = "Other Exception"
}
