/*
 * Supplies the fixed "user is not logged in" log text, built when invoked.
 */
package net.belteria.cibo

object UserNotLoggedInLog : (() -> String) {

    override fun invoke(): String {
        return "user is not logged in"
    }

}
