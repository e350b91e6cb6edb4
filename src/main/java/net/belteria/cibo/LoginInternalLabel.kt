/*
 * Returns a fixed call-signature label naming two parameters, the same each time.
 */
package net.belteria.cibo

internal object LoginInternalLabel: () -> String {
    override fun invoke() = "loginInternal(accessToken:,expiresIn:)"
}
