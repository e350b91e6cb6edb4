/*
 * Gson model of a token response that uses the standard OAuth 2 field names, plus a creation time
 * in dateCreation. It builds the Authorization header value and decides validity from the creation
 * time and the lifetime.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import java.util.Calendar

class Token(
    @SerializedName( "access_token")
    var accessToken: String,
    @SerializedName( "token_type")
    var tokenType: String,
    @SerializedName( "refresh_token")
    var refreshToken: String,
    @SerializedName( "expires_in")
    var expiresIn: Int,
    @SerializedName( "scope")
    var scope: String
) {

    /**
     * Has no SerializedName, so Gson maps it by its own field name.
     */
    var session: String? = null
    @SerializedName( "session_state")
    var sessionState: String? = null
    @SerializedName( "date_creation")
    var dateCreation: Long? = null

    /**
     * Joins type and token with a space, e.g. "Bearer abc".
     */
    fun getAuthorizationHeader() = "$tokenType $accessToken"

    /**
     * Valid until creation time plus expiresIn seconds, minus 5 minutes: a token created at 10:00
     * with expiresIn 3600 counts as valid until 10:55. dateCreation must be set, because !! throws
     * on null.
     */
    fun isValid() : Boolean {
        val tokenCreationDate = Calendar.getInstance()
        tokenCreationDate.timeInMillis = dateCreation!!
        tokenCreationDate.add(Calendar.SECOND, expiresIn)
        tokenCreationDate.add(Calendar.MINUTE, -5)
        return tokenCreationDate.after(Calendar.getInstance())
    }

    /**
     * Compares only the five constructor fields; session, sessionState and dateCreation affect
     * neither equality nor hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Token) return false

        if (accessToken != other.accessToken) return false
        if (tokenType != other.tokenType) return false
        if (refreshToken != other.refreshToken) return false
        if (expiresIn != other.expiresIn) return false
        if (scope != other.scope) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accessToken.hashCode()
        result = 31 * result + tokenType.hashCode()
        result = 31 * result + refreshToken.hashCode()
        result = 31 * result + expiresIn
        result = 31 * result + scope.hashCode()
        return result
    }

    override fun toString(): String {
        return "Token(accessToken=$accessToken, tokenType=$tokenType, refreshToken=$refreshToken, expiresIn=$expiresIn, scope=$scope)"
    }
}
