/*
 * Retrofit interface for three form-encoded POSTs that send an Accept: application/json header:
 * logout, and two requests to the token path. Each method only builds a Call; nothing is sent
 * until it is executed or enqueued.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AuthApi {
    @POST("logout")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    Call<Void> logout(
            @Field("client_id") String clientId,
            @Field("refresh_token") String refreshToken
    );

    @POST("token")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    Call<Token> requestToken(

            @Field("client_id") String client_id,
            @Field("refresh_token") String refreshToken,
            @Field("grant_type") String granttype);

    /**
     * Same path as requestToken but a different field set; grant_type comes from the caller.
     */
    @POST("token")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    Call<Token> exchangeCode(
            @Field("client_id") String client_id,
            @Field("code") String code,
            @Field("code_verifier") String codeVerifier,
            @Field("redirect_uri") String redirectUri,
            @Field("grant_type") String granttype
    );
}
