/*
 * Supplies the fixed log text naming setAccessToken, built only when invoked.
 */
package net.belteria.cibo

object SetAccessTokenLog : (() -> String) {

    override fun invoke(): String {
        return "setAccessToken()"
    }

}
