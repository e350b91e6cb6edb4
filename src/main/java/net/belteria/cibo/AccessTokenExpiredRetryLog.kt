/*
 * Supplies lazy log text identical to that of AccessTokenExpiredLog.
 */
package net.belteria.cibo

object AccessTokenExpiredRetryLog : (() -> String) {

    override fun invoke(): String {
        return "AccessToken expired"
    }

}
