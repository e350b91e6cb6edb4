/*
 * Supplies one constant login-failure message; the object holds no state.
 */
package net.belteria.cibo

internal object LoginFailedMessage: () -> String {
    override fun invoke() = "Login failed"
}
