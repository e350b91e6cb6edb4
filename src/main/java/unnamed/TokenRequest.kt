/*
 * OAuth 2.0 token request body that Gson serializes with the standard snake_case parameter names.
 * The two factories fill in the fields for the refresh_token and authorization_code grants, and
 * both take the client id from AuthConfig.Client.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * POJO holding TokenRequest-Parameters.
 */
data class TokenRequest(@field:SerializedName("grant_type") val grantType: String) {

    /**
     * Defaults to an empty string instead of null, so Gson writes client_id even when no factory
     * has set it.
     */
    @field:SerializedName("client_id")
    var clientId: String = ""

    @field:SerializedName("refresh_token")
    var refreshToken: String? = null

    @field:SerializedName("code")
    var code: String? = null

    @field:SerializedName("code_verifier")
    var codeVerifier: String? = null

    @field:SerializedName("redirect_uri")
    var redirectUri: String? = null

    companion object {
        fun ofRefreshToken(refreshToken: String): TokenRequest {
            return TokenRequest("refresh_token").also {
                it.refreshToken = refreshToken
                it.clientId = AuthConfig.Client.getClientId()
            }
        }

        /**
         * Fills in code, code_verifier and redirect_uri for the PKCE authorization-code exchange
         * and leaves refreshToken null.
         */
        fun ofAuthorizationCode(authorizationCode: String,
                                codeVerifier: String,
                                redirectUri: String): TokenRequest {
            return TokenRequest("authorization_code").also {
                it.clientId = AuthConfig.Client.getClientId()
                it.code = authorizationCode
                it.codeVerifier = codeVerifier
                it.redirectUri = redirectUri
            }
        }
    }
}
