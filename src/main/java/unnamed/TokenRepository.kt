/*
 * Gets, refreshes, stores and revokes OIDC tokens through Retrofit services, keeping the current
 * token in AppPrefs. The force-refresh methods block the caller via runBlocking on the IO
 * dispatcher and return the raw response. requestToken instead enqueues the call and reports
 * through a callback. Successful tokens get the current time as dateCreation before they are
 * saved.
 */
package unnamed

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TokenRepository {

    /**
     * Requests a new limited token for the stored token and saves it.
     */
    fun forceRefreshLimitedToken(): Response<LimitedToken> {
        // Blocks the calling thread until the request finishes. The response is returned whether
        // it succeeded or not, and it is stored only when it succeeded with a body.
        return runBlocking(Dispatchers.IO) {
            val oldToken = AppPrefs.getToken()
            // Requires a stored token with a session; otherwise the !! throws
            // NullPointerException. The session string is what requestLimitedToken receives.
            var mobileGateway : String = oldToken!!.session!!
            val mobileProductService: CiBoProductService =
                ApiServiceFactory().createProductService()

            val response = mobileProductService.requestLimitedToken(mobileGateway).execute()
               if (response.isSuccessful){
                val body = response.body()
                if (body != null) {
                    body.dateCreation = Calendar.getInstance().timeInMillis
                    AppPrefs.setCiboLimitedToken(body)
                }
            }

            response
        }
    }

    /**
     * Sends a synchronous refresh_token grant. Any exception from execute() becomes a null return,
     * the same as when there is no response.
     */
    private fun refreshToken(oldToken: Token): Response<Token>? {
        val tokenRequest = TokenRequest.ofRefreshToken(oldToken.refreshToken)
        val tokenService: TokenService = ApiServiceFactory().createTokenService()
        val call = tokenService.requestToken(
            tokenRequest.clientId,
            tokenRequest.refreshToken!!,
            "refresh_token"
        )
        var response: Response<Token>? = null
	try{
	      response = call.execute()
	} catch (e: Exception){
	      // a failed refresh is reported as a null response
	}

        return response
    }

    /**
     * Fetch token from OIDC server.
     */
    fun requestToken(
        authorizationCode: String,
        codeVerifier: String,
        redirectUri: String,
        callback: AuthCallback<Token?>
    ) {
        val tokenRequest = TokenRequest.ofAuthorizationCode(authorizationCode, codeVerifier, redirectUri)

        val tokenService: TokenService = ApiServiceFactory().createTokenService()
        val call = tokenService.exchangeCode(
            tokenRequest.clientId,
            tokenRequest.code!!,
            tokenRequest.codeVerifier!!,
            tokenRequest.redirectUri!!,
            tokenRequest.grantType
        )
        // enqueue returns at once; the result arrives later in the callback.
        enqueueTokenRequest(call, callback)
    }

    private fun enqueueTokenRequest(call: Call<Token>, callback: AuthCallback<Token?>?) {
        call.enqueue(object : Callback<Token> {
            // A transport failure calls onError with a null error, so callers must accept null.
            override fun onFailure(call: Call<Token>, t: Throwable) {
                val error: ApiError? = null
                callback?.onError(error)
            }

            override fun onResponse(call: Call<Token>, response: Response<Token>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        // The session of a freshly exchanged token is taken from its sessionState.
                        body.session = body.sessionState
                        body.dateCreation = Calendar.getInstance().timeInMillis
                        persistToken(body)
                    }
                    callback?.onResult(body)
                } else if (response.errorBody() != null) {
                    val error = ErrorBodyParser.parseError(response.errorBody()!!)
                    error?.setErrorCode(response.code())
                    callback?.onError(error)
                }
            }
        })
    }

    fun forceRefreshToken(): Response<Token>? {
        return runBlocking(Dispatchers.IO) {
            val oldToken: Token? = AppPrefs.getToken()

            // Without a stored token or refresh token, null is returned and no request is made.
            if (oldToken == null || oldToken.refreshToken == null) {
                null
            } else {
                val response: Response<Token>? = refreshToken(oldToken)
                if (response?.isSuccessful == true) {
                    response.body()?.let {
                        // The refreshed token keeps the session of the old token.
                        it.session = oldToken.session
                        it.dateCreation = Calendar.getInstance().timeInMillis
                        persistToken(it)
                    }
                }

                response
            }
        }
    }

    private fun persistToken(token: Token) {
        token.dateCreation = Calendar.getInstance().timeInMillis
        AppPrefs.setToken(token)
    }

    /**
     * Returns the access token's expiration claim only when it parses as a number. For example,
     * "3600" is returned as is, while a non-numeric claim, a missing claim or no stored token each
     * give an empty string.
     */
    fun getTokenValidity(): String {
	  val token = AppPrefs.getToken()
	    if (token != null) {
	  	val claims = TokenParser.parseToken(token.accessToken)
		  val expire = claims?.getExpiration()
		  if ( (expire?.toDoubleOrNull() ==  null) || expire == null){
			  return "";
		  }
	    	  return expire
	    }
	    return ""
    }

    fun logout() {
	val token = AppPrefs.getToken()
	val request: TokenRequest
	if (token != null) {
            request = TokenRequest.ofRefreshToken(token.refreshToken)
	} else {
		return;
	}
        // Runs as fire-and-forget, so logout returns before the request completes. Any exception
        // from the call is swallowed, and the stored token is not changed here.
        GlobalScope.launch(Dispatchers.IO) {
            val tokenService = ApiServiceFactory().createTokenService()

            try {
                tokenService.logout(request.clientId, request.refreshToken!!).execute()
            } catch (e: Exception) {
                // a failed logout request is ignored
            }
        }
    }
}
