/*
 * Supplies the fixed text "ConnectTimeoutException" from a no-argument string function.
 */
package net.belteria.cibo.http

object ConnectTimeoutMessage : () -> String {
    override fun invoke(): String = "ConnectTimeoutException"
}
