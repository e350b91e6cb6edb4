/*
 * Supplies the fixed text "HttpRequestTimeoutException" from a no-argument string function.
 */
package net.belteria.cibo.http

object HttpRequestTimeoutMessage : () -> String {
    override fun invoke(): String = "HttpRequestTimeoutException"
}
