/*
 * Supplies the fixed log text naming checkAccessToken, built only when invoked.
 */
package net.belteria.cibo

object CheckAccessTokenLog : (() -> String) {

    override fun invoke(): String {
        return "checkAccessToken()"
    }

}
