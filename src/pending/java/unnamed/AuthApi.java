package unnamed;

import retrofit2.b;
import retrofit2.http.c;
import retrofit2.http.e;
import retrofit2.http.k;
import retrofit2.http.o;

public interface AuthApi {
    @o("logout")
    @k("Accept: application/json")
    @e
    b<Void> logout(
            @c("client_id") String clientId,
            @c("refresh_token") String refreshToken
    );

    /**
     * Both token calls share one path and differ only in form fields; grant_type comes from the
     * caller and must match them, e.g. refresh_token here.
     */
    @o("token")
    @k("Accept: application/json")
    @e
    b<Token> requestToken(

            @c("client_id") String client_id,
            @c("refresh_token") String refreshToken,
            @c("grant_type") String granttype);

    /**
     * codeVerifier and redirectUri must match the authorization request they belong to (OAuth
     * PKCE).
     */
    @o("token")
    @k("Accept: application/json")
    @e
    b<Token> exchangeCode(
            @c("client_id") String client_id,
            @c("code") String code,
            @c("code_verifier") String codeVerifier,
            @c("redirect_uri") String redirectUri,
            @c("grant_type") String granttype
    );
}
