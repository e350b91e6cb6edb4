/*
 * Supplies the fixed text "SocketTimeoutException" from a no-argument string function, used as-is.
 */
package net.belteria.cibo.http

object SocketTimeoutMessage : () -> String {
    override fun invoke(): String = "SocketTimeoutException"
}
