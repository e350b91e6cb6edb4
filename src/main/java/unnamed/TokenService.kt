package unnamed

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The login server's token endpoints (base address ServerConfig.Auth.getBaseUrl()), with the
 * OAuth 2 form fields: a refresh, the exchange of an authorization code (PKCE) and the logout.
 */
interface TokenService {

    @FormUrlEncoded
    @POST("token")
    fun requestToken(
        @Field("client_id") clientId: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String,
    ): Call<Token>

    @FormUrlEncoded
    @POST("token")
    fun exchangeCode(
        @Field("client_id") clientId: String,
        @Field("code") code: String,
        @Field("code_verifier") codeVerifier: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("grant_type") grantType: String,
    ): Call<Token>

    @FormUrlEncoded
    @POST("logout")
    fun logout(
        @Field("client_id") clientId: String,
        @Field("refresh_token") refreshToken: String,
    ): Call<Void?>
}
