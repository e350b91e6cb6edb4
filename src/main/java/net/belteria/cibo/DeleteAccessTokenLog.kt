/*
 * Supplies the fixed log text naming deleteAccessToken, built only when invoked.
 */
package net.belteria.cibo

object DeleteAccessTokenLog : (() -> String) {

    override fun invoke(): String {
        return "deleteAccessToken()"
    }

}
