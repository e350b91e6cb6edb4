/*
 * Keeps one access token per configuration in the scan context's preferences, stored as JSON under
 * a key built from the configuration's cache key. No token is held in memory, so each check parses
 * the stored value again. All writes go through saveToken, which commits after each change.
 */
package net.belteria.cibo

import net.belteria.cibo.configuration.Configuration2
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.DateTime
import net.belteria.common.util.ScanContext

class AuthManager(private val config: Configuration2, context: ScanContext) {

    val logger = LoggerFactory.createLogger("Authorization")
    private val preferences = context.preferences
    private val tokenKey = "CiBo.AuthToken.${config.cacheKey}"

    fun getToken(): Token? = loadToken()

    fun loadToken(): Token? {
        return Token.fromJson(preferences.getString(tokenKey, null))
    }

    fun isTokenValid(): Boolean = getToken()?.let {
        // A missing or unparseable stored token makes this false rather than throwing.
        it.expiresOn.secondsSince(DateTime()) >= 0
    } ?: false

    fun hasToken(): Boolean {
        return loadToken() != null
    }

    fun logIn(accessToken: String, validForSeconds: Long) {
        val newToken = Token(accessToken, DateTime().plusLongSeconds(validForSeconds))
        logger.warn { "LogIn with accessToken" }
        saveToken(newToken)
    }

    fun logOut() {
        logger.warn { "Logout" }
        saveToken(null)
    }

    fun saveToken(newToken: Token?) {
        // A null token removes the key instead of storing one, which is how logOut clears the
        // stored login.
        newToken?.let {
            preferences.putString(tokenKey, newToken.toJson())
        } ?: run {
            preferences.remove(tokenKey)
        }
        preferences.commit()
    }
}
