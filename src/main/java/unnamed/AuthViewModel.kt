/*
 * Runs an authorization-code login with PKCE and publishes the resulting token through LiveData.
 * buildAuthorizationUrl embeds the S256 challenge of a lazily created verifier. When the redirect
 * arrives, handleRedirect pulls out the code, and requestToken sends it to TokenRepository
 * together with that same verifier, which getClientId returns, with this object as the callback.
 * onResult and onError then set resultData to the token or to null. Both lazy values live as long
 * as the ViewModel, so the URL and the token request must come from the same instance.
 */
package unnamed

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom

class AuthViewModel : ViewModel(), AuthCallback<Token?> {
    /**
     * Only this class writes the token; observers get the read-only resultLiveData view of the
     * same holder.
     */
    private val resultData = MutableLiveData<Token?>()
    val resultLiveData: LiveData<Token?> = resultData

    // IDP parameters
    private val redirectUri = "auth://callback"
    private val scope = "openid"
    private val responseType = "code"

    // PKCE code verifier and its S256 challenge
    private val clientIdLazy = lazy { createCodeVerifier() }
    /**
     * Reading the challenge forces the verifier first, so the challenge in the URL always matches
     * the value later sent with the code.
     */
    private val codeChallengeLazy = lazy { sha256Challenge(getClientId()) }

    fun buildAuthorizationUrl(): String {
        return StringBuffer(ServerConfig.Auth.getAuthorizationUrl())
            .append("?client_id=" + AuthConfig.Client.getClientId())
            .append("&redirect_uri=$redirectUri")
            .append("&response_type=$responseType")
            .append("&scope=$scope")
            .append("&code_challenge=" + getCodeChallenge())
            .append("&code_challenge_method=S256")
            .append("&orgId=" + SettingsCache.getCachedValue())
            .toString()
    }

    fun createCodeVerifier(): String {
        val secureRandom = SecureRandom()
        val bytes = ByteArray(32)
        secureRandom.nextBytes(bytes)
        // The 32 random bytes encode to 43 URL-safe characters, with no padding or line breaks.
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    fun sha256Challenge(codeVerifier: String): String {
        val bytes = codeVerifier.toByteArray(Charset.forName("ASCII"))
        val messageDigest = MessageDigest.getInstance("SHA-256")
        messageDigest.update(bytes, 0, bytes.size)
        // The 32-byte SHA-256 digest likewise encodes to 43 characters.
        val digestBytes = messageDigest.digest()
        return Base64.encodeToString(digestBytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    fun handleRedirect(url: String?): Boolean {
        if (url != null && url.startsWith(redirectUri) && url.contains("code=")) {
            // Takes the value after the first "code=", up to any parameter that follows it.
            val authCode = url.substringAfter("code=").substringBefore("&")
            requestToken(authCode)
            return true
        }
        return false
    }

    fun requestToken(authCode: String) {
        // A new repository is made on every call, and the answer comes back through onResult or
        // onError on this object.
        val tokenRepository = TokenRepository()
        val tokenCallback = this
        tokenRepository.requestToken(authCode, getClientId(), redirectUri, tokenCallback)
    }

    override fun onError(error: ApiError?) {
        AppLog.error("AuthViewModel", "token request failed: " + error)
        // Unlike setValue in onResult, postValue may be called from a background thread; observers
        // receive null.
        resultData.postValue(null)
    }

    override fun onResult(token: Token?) {
        if (token != null) {
            // setValue must run on the main thread. Null tokens reach observers as null, so they
            // learn of the failure.
            resultData.setValue(token)
        } else {
            resultData.setValue(null)
        }
    }

    fun getClientId(): String {
        return clientIdLazy.value 
    }

    fun getCodeChallenge(): String {
        return codeChallengeLazy.value
    }
}
