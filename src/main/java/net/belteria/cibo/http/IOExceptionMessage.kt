/*
 * Supplies the fixed text "IOException" from a no-argument string function, used as-is.
 */
package net.belteria.cibo.http

object IOExceptionMessage : () -> String {
    override fun invoke(): String = "IOException"
}
