/*
 * Supplies the fixed "AccessToken expired" log text, built only when invoked.
 */
package net.belteria.cibo

object AccessTokenExpiredLog : (() -> String) {

    override fun invoke(): String {
        return "AccessToken expired"
    }

}
