/*
 * Supplies the fixed log text naming getAccessToken, built only when invoked.
 */
package net.belteria.cibo

object GetAccessTokenLog : (() -> String) {

    override fun invoke(): String {
        return "getAccessToken()"
    }

}
